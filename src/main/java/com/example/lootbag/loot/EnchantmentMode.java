package com.example.lootbag.loot;

public enum EnchantmentMode {
    /** No enchantments. */
    NONE,
    /** Apply only the exact enchantments listed in the TOML entry. */
    EXACT,
    /** Random enchantments within the configured enchantment power range. */
    RANDOM,
    MAX_COMPATIBLE;

    /**
     * Cycles in declaration order and wraps, so MAX_COMPATIBLE goes back to NONE.
     */
    public EnchantmentMode next() {
        EnchantmentMode[] modes = values();
        return modes[(this.ordinal() + 1) % modes.length];
    }
}
