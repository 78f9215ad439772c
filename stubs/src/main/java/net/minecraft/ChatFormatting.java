// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft;

public enum ChatFormatting {
    WHITE, GRAY, DARK_GRAY, GOLD, YELLOW, AQUA, DARK_AQUA, LIGHT_PURPLE, DARK_PURPLE, RED
}
