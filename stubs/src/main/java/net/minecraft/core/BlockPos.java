// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
