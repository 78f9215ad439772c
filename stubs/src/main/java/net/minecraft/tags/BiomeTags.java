// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Holds two of the game's many biome tags.
 */
public final class BiomeTags {
    public static final TagKey<Biome> IS_NETHER = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_nether"));
    public static final TagKey<Biome> IS_END = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_end"));

    private BiomeTags() {
    }
}
