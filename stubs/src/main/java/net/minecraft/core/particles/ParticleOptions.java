// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
