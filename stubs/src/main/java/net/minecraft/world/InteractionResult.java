// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
