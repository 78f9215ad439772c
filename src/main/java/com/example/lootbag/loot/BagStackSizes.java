/*
 * Holds the stack size for each bag type, indexed by BagType ordinal, starting at 16 and read and
 * replaced through synchronized static methods.
 */
package com.example.lootbag.loot;

import java.util.Arrays;

public final class BagStackSizes {

    private static final int DEFAULT_STACK_SIZE = 16;
    private static final int[] VALUES = new int[BagType.values().length];

    static {
        Arrays.fill(VALUES, DEFAULT_STACK_SIZE);
    }

    private BagStackSizes() {
    }

    public static synchronized int get(BagType type) {
        return type == null ? DEFAULT_STACK_SIZE : VALUES[type.ordinal()];
    }

    public static synchronized void apply(int[] values) {
        if (values == null || values.length != VALUES.length) {
            throw new IllegalArgumentException("Expected one stack size for every Bounty Bag type.");
        }
        for (int i = 0; i < values.length; i++) {
            // Clamped to 1..64, so 0 becomes 1 and 100 becomes 64.
            VALUES[i] = Math.max(1, Math.min(64, values[i]));
        }
    }

    public static synchronized int[] snapshot() {
        // Returned as a copy, so callers cannot alter the stored sizes through it.
        return VALUES.clone();
    }
}
