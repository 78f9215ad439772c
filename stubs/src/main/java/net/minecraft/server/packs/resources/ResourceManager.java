// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The server's data: data/<namespace>/<path> from the classpath (the game's and the mods' jars). */
public class ResourceManager {
    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = Thread.currentThread().getContextClassLoader().getResource("data/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
