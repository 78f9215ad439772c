/*
 * Converts one bag's TOML file to and from a BagFileConfiguration. read parses the file with
 * NightConfig and pulls each key through lenient helpers that return a default for a missing or
 * wrong-typed value, then fills the loot pool from the [[items]] tables. write builds the whole
 * file by hand in a fixed layout with explanatory comments. The key names in read and write must
 * match, and the "id=level" strings that enchantmentList writes are the format readItem parses
 * back.
 */
package com.example.lootbag.loot;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BagTomlCodec {

    private BagTomlCodec() {
    }

    static BagFileConfiguration read(Path path, BagType type) throws Exception {
        CommentedConfig toml;
        try (Reader reader = Files.newBufferedReader(path)) {
            toml = new TomlParser().parse(reader);
        }

        BagFileConfiguration config = new BagFileConfiguration();
        config.version = integer(toml, "version", 1);
        // Checks which keys are present in the raw file, not the parsed values, so a version 3
        // file missing bagStackSize, display_name or mobs is still marked for rewrite; a file
        // without a version key counts as version 1.
        config.rewriteRequired = config.version < BagFileConfiguration.CURRENT_VERSION
                || !toml.contains("bagStackSize")
                || !toml.contains("display_name")
                || !toml.contains("mobs");
        config.enabled = bool(toml, "enabled", true);
        config.dropChance = decimal(toml, "drop_chance", type.defaultDropChance());
        config.netherDropMultiplier = decimal(toml, "nether_drop_multiplier", type.defaultNetherMultiplier());
        config.endDropMultiplier = decimal(toml, "end_drop_multiplier", type.defaultEndMultiplier());
        config.bagStackSize = integer(toml, "bagStackSize", 16);
        config.displayName = text(toml, "display_name", "");

        config.mobs.clear();
        Object mobsRaw = toml.getRaw("mobs");
        // A mobs value that is a list, even an empty one, replaces the defaults, and non-string
        // elements are dropped; only a missing or non-list value falls back to the type's default
        // mobs.
        if (mobsRaw instanceof List<?> mobList) {
            for (Object mobRaw : mobList) {
                if (mobRaw instanceof String mob) {
                    config.mobs.add(mob.trim());
                }
            }
        } else {
            config.mobs.addAll(type.defaultMobs());
        }

        config.loot.minRolls = integer(toml, "minimum_loot_amount", 1);
        config.loot.maxRolls = integer(toml, "maximum_loot_amount", 1);
        config.loot.allowDuplicates = bool(toml, "allow_duplicate_items", true);
        config.loot.entries.clear();

        Object itemsRaw = toml.getRaw("items");
        // Elements that are not tables are skipped, and a missing items key leaves the pool with
        // no entries.
        if (itemsRaw instanceof List<?> items) {
            for (Object itemRaw : items) {
                if (itemRaw instanceof UnmodifiableConfig itemConfig) {
                    config.loot.entries.add(readItem(itemConfig));
                }
            }
        }

        return config;
    }

    private static LootEntryDefinition readItem(UnmodifiableConfig toml) {
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = text(toml, "item", "minecraft:stone");
        entry.minCount = integer(toml, "minimum_quantity", 1);
        entry.maxCount = integer(toml, "maximum_quantity", 1);
        entry.weight = integer(toml, "weight", 1);
        String mode = text(toml, "enchantment_mode", EnchantmentMode.NONE.name());
        try {
            // Upper-casing lets "random" match RANDOM; an unknown name leaves the mode null, which
            // write later emits as "NONE".
            entry.enchantmentMode = EnchantmentMode.valueOf(mode.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            entry.enchantmentMode = null;
        }
        entry.minEnchantPower = integer(toml, "minimum_enchantment_power", 15);
        entry.maxEnchantPower = integer(toml, "maximum_enchantment_power", 30);
        entry.allowTreasure = bool(toml, "allow_treasure_enchantments", true);
        entry.exactEnchantments.clear();

        Object enchantmentsRaw = toml.getRaw("exact_enchantments");
        if (enchantmentsRaw instanceof List<?> enchants) {
            for (Object raw : enchants) {
                if (raw instanceof String encoded) {
                    // Splitting at the last '=' turns "minecraft:sharpness=5" into the id
                    // "minecraft:sharpness" and level 5; the check skips "=5" (empty id) and
                    // "sharpness=" (no level).
                    int separator = encoded.lastIndexOf('=');
                    if (separator > 0 && separator != encoded.length() - 1) {
                        try {
                            entry.exactEnchantments.put(
                                    encoded.substring(0, separator).trim(),
                                    Integer.parseInt(encoded.substring(separator + 1).trim()));
                        } catch (NumberFormatException ignored) {
                            // Invalid individual enchantment; keep valid neighbors.
                        }
                    }
                }
            }
        }

        return entry;
    }

    static void write(Path path, BagType type, BagFileConfiguration config) throws Exception {
        try (Writer writer = Files.newBufferedWriter(path)) {
            writer.write("# Bounty Bags - " + type.displayName() + " Bag\n");
            writer.write("# Drop chance uses 0.0 to 1.0 (0% to 100%).\n");
            writer.write("# Item chance is controlled by weight relative to the total weight of all items.\n\n");
            // Writes CURRENT_VERSION whatever version was read, and together with the keys below
            // this lets a re-read file pass the rewriteRequired check.
            writer.write("version = " + BagFileConfiguration.CURRENT_VERSION + "\n");
            writer.write("enabled = " + config.enabled + "\n");
            writer.write("drop_chance = " + decimalText(config.dropChance) + "\n");
            writer.write("nether_drop_multiplier = " + decimalText(config.netherDropMultiplier) + "\n");
            writer.write("end_drop_multiplier = " + decimalText(config.endDropMultiplier) + "\n");
            writer.write("bagStackSize = " + config.bagStackSize + "\n");
            writer.write("minimum_loot_amount = " + config.loot.minRolls + "\n");
            writer.write("maximum_loot_amount = " + config.loot.maxRolls + "\n");
            writer.write("allow_duplicate_items = " + config.loot.allowDuplicates + "\n");
            writer.write("\n# Name shown for this bag instead of the normal item name. Leave empty to keep the default.\n");
            writer.write("display_name = " + quote(config.displayName == null ? "" : config.displayName) + "\n");
            writer.write("\n# Mobs that drop this bag. Leave empty for the normal tier roll from any eligible mob.\n");
            writer.write("# When mobs are listed, ONLY those mobs drop this bag, and those mobs roll only for bags that list them.\n");
            writer.write("# Entries: \"modid:mob\" or a tag \"#modid:tag\", optionally with its own chance: \"minecraft:zombie=0.05\".\n");
            // All top-level keys must come before the first [[items]] header, because in TOML any
            // key after a table header belongs to that table.
            writer.write("mobs = " + stringList(config.mobs) + "\n");

            for (LootEntryDefinition entry : config.loot.entries) {
                writer.write("\n[[items]]\n");
                writer.write("item = " + quote(entry.item) + "\n");
                writer.write("minimum_quantity = " + entry.minCount + "\n");
                writer.write("maximum_quantity = " + entry.maxCount + "\n");
                writer.write("weight = " + entry.weight + "\n");
                // A null mode is written as "NONE", a name EnchantmentMode.valueOf accepts when
                // the file is read back.
                writer.write("enchantment_mode = " + quote(entry.enchantmentMode == null ? "NONE" : entry.enchantmentMode.name()) + "\n");
                writer.write("minimum_enchantment_power = " + entry.minEnchantPower + "\n");
                writer.write("maximum_enchantment_power = " + entry.maxEnchantPower + "\n");
                writer.write("allow_treasure_enchantments = " + entry.allowTreasure + "\n");
                writer.write("exact_enchantments = " + enchantmentList(entry.exactEnchantments) + "\n");
            }
        }
    }

    /**
     * Produces a TOML inline array of quoted strings; a null list is written as [].
     */
    private static String stringList(List<String> values) {
        List<String> encoded = new ArrayList<>();
        if (values != null) {
            values.forEach(value -> encoded.add(quote(value)));
        }
        return "[" + String.join(", ", encoded) + "]";
    }

    private static String enchantmentList(Map<String, Integer> enchantments) {
        List<String> encoded = new ArrayList<>();
        // Each pair is written as one quoted "id=level" string, such as "minecraft:sharpness=5",
        // in the map's iteration order.
        enchantments.forEach((id, level) -> encoded.add(quote(id + "=" + level)));
        return "[" + String.join(", ", encoded) + "]";
    }

    private static String quote(String value) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again; a"b is written as "a\"b".
        return "\"" + value
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r") + "\"";
    }

    private static String decimalText(double value) {
        // Formats with eight decimals, strips trailing zeros, then restores ".0" if only the point
        // is left: 0.06 gives "0.06000000" and then "0.06", and 1.0 gives "1." and then "1.0".
        // Anything below the eighth decimal is lost, so 1e-9 is written as 0.0.
        return String.format(Locale.ROOT, "%.8f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", ".0");
    }

    private static String text(UnmodifiableConfig toml, String key, String fallback) {
        Object value = toml.getRaw(key);
        // Only a TOML string counts; a number or boolean under the key yields the fallback.
        return value instanceof String text ? text : fallback;
    }

    private static int integer(UnmodifiableConfig toml, String key, int fallback) {
        Object value = toml.getRaw(key);
        // Accepts a quoted number such as "3" as well as a TOML integer; an unparsable string
        // gives the fallback.
        if (value instanceof String text) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        // Fractional numbers are truncated by intValue, so 2.9 reads as 2.
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static double decimal(UnmodifiableConfig toml, String key, double fallback) {
        Object value = toml.getRaw(key);
        // Same string-or-number leniency as integer, so "0.05" and 0.05 both read as 0.05.
        if (value instanceof String text) {
            try {
                return Double.parseDouble(text.trim());
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    private static boolean bool(UnmodifiableConfig toml, String key, boolean fallback) {
        Object value = toml.getRaw(key);
        // Unlike the numeric helpers, a quoted "true" is not accepted and yields the fallback.
        return value instanceof Boolean bool ? bool : fallback;
    }
}
