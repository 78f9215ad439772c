// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
