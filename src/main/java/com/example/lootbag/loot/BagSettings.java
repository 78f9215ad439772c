/*
 * Editable subset of a bag's file settings that leaves out version, the loot pool and the rewrite
 * flag. of() builds one from a BagFileConfiguration, copy() duplicates it, and applyTo() writes
 * the fields back into a configuration whose other fields stay as they were.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.List;

public class BagSettings {
    public boolean enabled = true;
    public double dropChance;
    public double netherDropMultiplier = 1.0;
    public double endDropMultiplier = 1.0;
    public int bagStackSize = 16;
    public String displayName = "";
    public List<String> mobs = new ArrayList<>();

    public static BagSettings of(BagFileConfiguration config) {
        BagSettings settings = new BagSettings();
        settings.enabled = config.enabled;
        settings.dropChance = config.dropChance;
        settings.netherDropMultiplier = config.netherDropMultiplier;
        settings.endDropMultiplier = config.endDropMultiplier;
        settings.bagStackSize = config.bagStackSize;
        // A null name in the file form arrives here as "".
        settings.displayName = config.displayName == null ? "" : config.displayName;
        settings.mobs = new ArrayList<>(config.mobs);
        return settings;
    }

    public BagSettings copy() {
        BagSettings result = new BagSettings();
        result.enabled = enabled;
        result.dropChance = dropChance;
        result.netherDropMultiplier = netherDropMultiplier;
        result.endDropMultiplier = endDropMultiplier;
        result.bagStackSize = bagStackSize;
        result.displayName = displayName;
        // Unlike applyTo, a null list stays null here instead of becoming an empty list.
        result.mobs = mobs == null ? null : new ArrayList<>(mobs);
        return result;
    }

    public void applyTo(BagFileConfiguration config) {
        config.enabled = this.enabled;
        config.dropChance = this.dropChance;
        config.netherDropMultiplier = this.netherDropMultiplier;
        config.endDropMultiplier = this.endDropMultiplier;
        config.bagStackSize = this.bagStackSize;
        // Trimmed on the way back, so "  Gold  " is stored as "Gold"; a null name becomes "".
        config.displayName = this.displayName == null ? "" : this.displayName.trim();
        // A null list is written back as a new empty list, so the configuration's mobs is not left
        // null by this method.
        config.mobs = this.mobs == null ? new ArrayList<>() : new ArrayList<>(this.mobs);
    }
}
