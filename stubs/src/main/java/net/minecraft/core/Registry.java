// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.core;

/** A registry of game objects; see ForgeRegistry for the stand-in's one implementation. */
public interface Registry<T> {
}
