// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions() {};

    private ParticleTypes() {
    }
}
