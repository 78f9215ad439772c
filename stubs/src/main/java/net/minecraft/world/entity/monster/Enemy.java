// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
