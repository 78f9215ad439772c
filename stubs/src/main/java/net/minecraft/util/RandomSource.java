// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.util;

import java.util.Random;

/** A seedable random source. */
public final class RandomSource {
    /**
     * Wraps java.util.Random; in the game RandomSource is an interface.
     */
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() { return new RandomSource(new Random()); }
    public static RandomSource create(long seed) { return new RandomSource(new Random(seed)); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public int nextInt(int bound) { return m_188503_(bound); }
    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
}
