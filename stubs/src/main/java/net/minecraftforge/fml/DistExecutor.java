// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs only where that side exists: the client side exists while the game client does. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Forge decides by FMLEnvironment.dist instead.
        if (dist == (Minecraft.m_91087_() != null ? Dist.CLIENT : Dist.DEDICATED_SERVER)) toRun.get().run();
    }
}
