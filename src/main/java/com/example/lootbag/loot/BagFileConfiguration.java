/*
 * Mutable form of one bag's TOML file: BagTomlCodec.read fills it, BagTomlCodec.write serializes
 * it, and BagSettings copies its non-loot fields in and out.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.List;

public final class BagFileConfiguration {

    public static final int CURRENT_VERSION = 3;

    public int version = CURRENT_VERSION;
    public boolean enabled = true;
    public double dropChance;
    public double netherDropMultiplier = 1.0;
    public double endDropMultiplier = 1.0;
    public int bagStackSize = 16;
    public String displayName = "";
    public List<String> mobs = new ArrayList<>();
    public LootPoolDefinition loot = new LootPoolDefinition();
    /**
     * Set by BagTomlCodec.read when the file is older than CURRENT_VERSION or lacks one of the
     * newer keys, marking the file to be written back.
     */
    boolean rewriteRequired;

    public BagFileConfiguration copy() {
        BagFileConfiguration copy = new BagFileConfiguration();
        copy.version = this.version;
        copy.enabled = this.enabled;
        copy.dropChance = this.dropChance;
        copy.netherDropMultiplier = this.netherDropMultiplier;
        copy.endDropMultiplier = this.endDropMultiplier;
        copy.bagStackSize = this.bagStackSize;
        copy.displayName = this.displayName;
        // A new list, so adding or removing mobs on the copy does not change this instance's list.
        copy.mobs = new ArrayList<>(this.mobs);
        copy.loot = this.loot.copy();
        copy.rewriteRequired = this.rewriteRequired;
        return copy;
    }
}
