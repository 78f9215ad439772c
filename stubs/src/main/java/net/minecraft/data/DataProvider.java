// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    /**
     * Synchronous and uncached, unlike the game's run(CachedOutput), which returns a
     * CompletableFuture.
     */
    void run() throws IOException;
}
