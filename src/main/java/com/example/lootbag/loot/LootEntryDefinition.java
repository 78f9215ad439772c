/*
 * Describes one loot row: an item id, a count range, a weight and enchantment options, with field
 * initializers defaulting to one stone at weight 1. copy duplicates every field and gives the
 * enchantment map its own LinkedHashMap, so edits to the copy leave the source unchanged. A null
 * map is copied as an empty one.
 */
package com.example.lootbag.loot;

import java.util.LinkedHashMap;
import java.util.Map;

public class LootEntryDefinition {
    public String item = "minecraft:stone";
    public int minCount = 1;
    public int maxCount = 1;
    public int weight = 1;
    public EnchantmentMode enchantmentMode = EnchantmentMode.NONE;
    public int minEnchantPower = 15;
    public int maxEnchantPower = 30;
    public boolean allowTreasure = true;
    public Map<String, Integer> exactEnchantments = new LinkedHashMap<>();

    public LootEntryDefinition copy() {
        LootEntryDefinition result = new LootEntryDefinition();
        result.item = item;
        result.minCount = minCount;
        result.maxCount = maxCount;
        result.weight = weight;
        result.enchantmentMode = enchantmentMode;
        result.minEnchantPower = minEnchantPower;
        result.maxEnchantPower = maxEnchantPower;
        result.allowTreasure = allowTreasure;
        result.exactEnchantments = exactEnchantments == null
            ? new LinkedHashMap<>()
            : new LinkedHashMap<>(exactEnchantments);
        return result;
    }
}
