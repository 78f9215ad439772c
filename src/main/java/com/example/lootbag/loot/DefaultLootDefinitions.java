/*
 * Builds the default loot pool for every bag type from JSON loot tables read through the server's
 * resources. For each type, loadPool reads the first pool of
 * bountybags:loot_tables/items/<id>.json and turns its rolls, its entries and three recognised
 * item functions into a LootPoolDefinition. Any exception in that step is wrapped and caught by
 * load, which logs it and puts in a one-entry pool instead, so each bag id still gets a pool.
 */
package com.example.lootbag.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;

public final class DefaultLootDefinitions {

    private static final Logger LOGGER = LogUtils.getLogger();

    private DefaultLootDefinitions() {
    }

    public static LootDefinitions load(MinecraftServer server) {
        LootDefinitions definitions = new LootDefinitions();
        for (BagType bagType : BagType.values()) {
            try {
                definitions.bags.put(bagType.id(), loadPool(server, bagType));
            } catch (Exception exception) {
                LOGGER.error("Could not load bundled or datapack-overridden {} bag defaults; using stone fallback.", bagType.id(), exception);
                LootPoolDefinition fallback = new LootPoolDefinition();
                // The single entry keeps LootEntryDefinition's own default values.
                fallback.entries.add(new LootEntryDefinition());
                definitions.bags.put(bagType.id(), fallback);
            }
        }
        return definitions;
    }

    private static LootPoolDefinition loadPool(MinecraftServer server, BagType bagType) {
        LootPoolDefinition pool = new LootPoolDefinition();
        ResourceLocation id = new ResourceLocation("bountybags", "loot_tables/items/" + bagType.id() + ".json");

        try {
            // An empty lookup result throws here and lands in the catch below, as any JSON parse
            // or shape error does.
            Resource resource = server.m_177941_().m_213713_(id)
                    .orElseThrow(() -> new IllegalStateException("Missing bundled loot table " + id));
            try (Reader reader = resource.m_215508_()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the first pool is read; any further pools in the file are ignored.
                JsonObject sourcePool = root.getAsJsonArray("pools").get(0).getAsJsonObject();
                readRolls(sourcePool.get("rolls"), pool);
                for (JsonElement element : sourcePool.getAsJsonArray("entries")) {
                    pool.entries.add(readEntry(element.getAsJsonObject()));
                }
            }

            return pool;
        } catch (Exception exception) {
            throw new IllegalStateException("Could not create defaults for " + bagType.id(), exception);
        }
    }

    private static void readRolls(JsonElement rolls, LootPoolDefinition pool) {
        // A missing or null rolls key leaves the pool's default roll counts unchanged.
        if (rolls == null || rolls.isJsonNull()) {
            return;
        }
        // A plain number sets both bounds, so "rolls": 3 gives 3..3; otherwise an object with min
        // and max is expected, and one lacking them throws through loadPool into the fallback.
        if (rolls.isJsonPrimitive()) {
            pool.minRolls = rolls.getAsInt();
            pool.maxRolls = rolls.getAsInt();
            return;
        }

        JsonObject range = rolls.getAsJsonObject();
        pool.minRolls = range.get("min").getAsInt();
        pool.maxRolls = range.get("max").getAsInt();
    }

    private static LootEntryDefinition readEntry(JsonObject source) {
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = source.get("name").getAsString();
        // Entries without a weight keep the default weight.
        if (source.has("weight")) {
            entry.weight = source.get("weight").getAsInt();
        }
        if (!source.has("functions")) {
            return entry;
        }

        JsonArray functions = source.getAsJsonArray("functions");
        // Functions are applied in order, so a later enchantment function replaces the mode set by
        // an earlier one; any other function id is ignored.
        for (JsonElement functionElement : functions) {
            JsonObject function = functionElement.getAsJsonObject();
            String functionId = function.get("function").getAsString();
            if ("minecraft:set_count".equals(functionId)) {
                readCount(function.get("count"), entry);
            } else if ("minecraft:enchant_with_levels".equals(functionId)) {
                entry.enchantmentMode = EnchantmentMode.RANDOM;
                readEnchantPower(function.get("levels"), entry);
                // A missing treasure flag means false here, whereas the TOML reader defaults
                // allow_treasure_enchantments to true.
                entry.allowTreasure = function.has("treasure") && function.get("treasure").getAsBoolean();
            } else if ("minecraft:set_enchantments".equals(functionId)) {
                entry.enchantmentMode = EnchantmentMode.EXACT;
                for (Map.Entry<String, JsonElement> enchantment : function.getAsJsonObject("enchantments").entrySet()) {
                    // Each key and level pair is copied as-is, so {"minecraft:sharpness": 5} adds
                    // sharpness at level 5.
                    entry.exactEnchantments.put(enchantment.getKey(), enchantment.getValue().getAsInt());
                }
            }
        }

        return entry;
    }

    private static void readCount(JsonElement count, LootEntryDefinition entry) {
        // Same number-or-range shape as rolls: "count": 4 gives 4..4, and {"min": 1, "max": 3}
        // gives 1..3.
        if (count.isJsonPrimitive()) {
            entry.minCount = count.getAsInt();
            entry.maxCount = count.getAsInt();
            return;
        }

        JsonObject range = count.getAsJsonObject();
        entry.minCount = range.get("min").getAsInt();
        entry.maxCount = range.get("max").getAsInt();
    }

    private static void readEnchantPower(JsonElement levels, LootEntryDefinition entry) {
        // Enchantment levels follow the same number-or-range rule and set the power bounds that
        // RANDOM mode draws from.
        if (levels.isJsonPrimitive()) {
            entry.minEnchantPower = levels.getAsInt();
            entry.maxEnchantPower = levels.getAsInt();
            return;
        }

        JsonObject range = levels.getAsJsonObject();
        entry.minEnchantPower = range.get("min").getAsInt();
        entry.maxEnchantPower = range.get("max").getAsInt();
    }
}
