/*
 * Holds one loot bag's reward-stack range, duplicate rule and weighted entry list in the shape
 * Gson reads and writes, and offers a weight total and a per-entry copy.
 */
package com.example.lootbag.loot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * <strong>Single source of truth for one loot bag's generation contract.</strong><br>
 * <p><strong>Invariants:</strong> minRolls/maxRolls are reward stack counts and weights are relative.</p>
 */
public class LootPoolDefinition
{
    /**
     * Gson reads either minStacks or minRolls into this field and writes it as minStacks; maxRolls
     * below works the same way.
     */
    @SerializedName(value = "minStacks", alternate = "minRolls")
    public int minRolls = 1;
    @SerializedName(value = "maxStacks", alternate = "maxRolls")
    public int maxRolls = 1;
    public boolean allowDuplicates = true;
    public List<LootEntryDefinition> entries = new ArrayList<>();

    /**
     * Null entries are skipped and negative weights count as zero, so weights 5, -3 and 2 total 7;
     * a null list totals 0.
     */
    public int totalWeight() { return entries == null ? 0 : entries.stream().filter(Objects::nonNull).mapToInt(e -> Math.max(0, e.weight)).sum(); }
    public LootPoolDefinition copy()
    {
        var copy = new LootPoolDefinition();
        copy.minRolls = minRolls; copy.maxRolls = maxRolls; copy.allowDuplicates = allowDuplicates;
        // Each entry is replaced by its own copy() result, and a null list or a null slot stays
        // null in the copy.
        copy.entries = entries == null ? null : entries.stream().map(e -> e == null ? null : e.copy()).collect(Collectors.toCollection(ArrayList::new));
        return copy;
    }
}
