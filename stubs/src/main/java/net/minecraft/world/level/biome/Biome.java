// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.level.biome;

public class Biome {
}
