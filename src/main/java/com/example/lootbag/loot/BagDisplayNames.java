/*
 * Holds one display name per bag type, indexed by BagType ordinal, behind synchronized static
 * access; every slot starts as "" and a null type also reads as "".
 */
package com.example.lootbag.loot;

import java.util.Arrays;

public final class BagDisplayNames {

    private static final String[] VALUES = new String[BagType.values().length];

    static {
        Arrays.fill(VALUES, "");
    }

    private BagDisplayNames() {
    }

    public static synchronized String get(BagType bagType) {
        return bagType == null ? "" : VALUES[bagType.ordinal()];
    }

    public static synchronized void apply(String[] values) {
        if (values == null || values.length != VALUES.length) {
            throw new IllegalArgumentException("Expected one display name for every Bounty Bag type.");
        }

        for (int i = 0; i < values.length; i++) {
            // Null entries are stored as "" so get returns "" rather than null for them.
            VALUES[i] = values[i] == null ? "" : values[i];
        }
    }
}
