/*
 * Holds a versioned set of loot pools and optional bag settings, each keyed by bag id and kept in
 * insertion order. copy deep-copies both maps, and a null settings map comes back empty.
 */
package com.example.lootbag.loot;

import java.util.LinkedHashMap;
import java.util.Map;

public class LootDefinitions {
    public int version = 1;
    public Map<String, LootPoolDefinition> bags = new LinkedHashMap<>();
    public Map<String, BagSettings> settings = new LinkedHashMap<>();

    public LootDefinitions copy() {
        LootDefinitions result = new LootDefinitions();
        result.version = version;
        bags.forEach((key, value) -> result.bags.put(key, value.copy()));
        if (settings != null) settings.forEach((key, value) -> result.settings.put(key, value.copy()));
        return result;
    }
}
