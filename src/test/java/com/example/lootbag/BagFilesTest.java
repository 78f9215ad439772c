/*
 * Checks how each bag's TOML file under config/bountybags is written on first start, re-read by
 * /bountybags reload, upgraded from an older version and seeded from a legacy JSON file. Each test
 * starts a dedicated server with start(false) in the fresh game folder from GameTest. It then
 * checks both the file on disk and the in-memory pool that LootDefinitionStore.get(server)
 * returns. Files are edited with setInBagFile or direct writes, so every test runs in the order:
 * start, edit, reload or restart, then assert.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class BagFilesTest extends GameTest {

    /**
     * Fetches the store on every call, so checks made after a reload or restart see the store of
     * the server now running.
     */
    private LootDefinitionStore store() {
        return LootDefinitionStore.get(server);
    }

    /**
     * Item ids of the bag's pool in pool order; callers use it both for containment and, compared
     * with List.of, for exact order.
     */
    private List<String> items(BagType bag) {
        return store().pool(bag).entries.stream().map(entry -> entry.item).toList();
    }

    @Test
    void firstStartWritesEachBagFileFromItsBundledLootTable() throws Exception {
        start(false);
        for (BagType bag : BagType.values()) {
            String file = Files.readString(bagFile(bag.id()));
            assertTrue(file.contains("version = 3"), file);
            // A stone item in a pool is taken as the sign that the bundled loot table was not used
            // and a fallback filled the pool.
            assertFalse(items(bag).contains("minecraft:stone"), bag + " fell back to stone");
            // A substring check: every pool item must appear in the file as a quoted item = line.
            for (String item : items(bag)) assertTrue(file.contains("item = \"" + item + "\""), item);
        }
        assertTrue(items(BagType.DRAGON).contains("minecraft:elytra"));
    }

    @Test
    void reloadReadsEditsAndSkipsBadRowsUntilASaveKeepsADatedCopy() throws Exception {
        start(false);
        setInBagFile("uncommon", "drop_chance", "0.5");
        // Appends a row with an unknown item id; the reload must skip only that row and still
        // apply the drop_chance edit from the same file.
        Files.writeString(bagFile("uncommon"), "\n[[items]]\nitem = \"minecraft:no_such_item\"\n", java.nio.file.StandardOpenOption.APPEND);
        server.runCommand("/bountybags reload");
        assertEquals(0.5, store().dropChance(BagType.UNCOMMON));
        assertFalse(items(BagType.UNCOMMON).contains("minecraft:no_such_item"));

        LootPoolDefinition pool = store().pool(BagType.UNCOMMON);
        pool.entries.remove(0);
        // Saving the pool with its first entry removed is expected to return an empty list. It
        // must also leave a copy in backups named uncommon_bag, then eight digits, a dash and six
        // digits, then .toml.
        assertEquals(List.of(), store().update(BagType.UNCOMMON, pool));
        try (Stream<Path> backups = Files.list(gameDir.resolve("config/bountybags/backups"))) {
            assertTrue(backups.anyMatch(file -> file.getFileName().toString().matches("uncommon_bag\\.\\d{8}-\\d{6}\\.toml")));
        }
        // The save writes the in-memory pool, which never held the skipped row, so the unknown id
        // is gone from disk.
        assertFalse(Files.readString(bagFile("uncommon")).contains("no_such_item"));
    }

    @Test
    void anInvalidFileLeavesDefaultsInMemoryAndTheFileUntouched() throws Exception {
        start(false);
        // A drop chance of 5.0 makes the file invalid. The reload must keep the bag's default
        // chance in memory and must not rewrite the edited file.
        setInBagFile("rare", "drop_chance", "5.0");
        String edited = Files.readString(bagFile("rare"));
        server.runCommand("/bountybags reload");
        assertEquals(BagType.RARE.defaultDropChance(), store().dropChance(BagType.RARE));
        assertEquals(edited, Files.readString(bagFile("rare")));
    }

    @Test
    void anOldVersionFileIsUpgradedKeepingItsValues() throws Exception {
        Files.createDirectories(bagFile("epic").getParent());
        // A version 1 file with only drop_chance and one item row. Start must raise it to version
        // 3, adding display_name and bagStackSize while keeping 0.25 and the quantity 4.
        Files.writeString(bagFile("epic"), "version = 1\ndrop_chance = 0.25\n[[items]]\nitem = \"minecraft:diamond\"\nmaximum_quantity = 4\n");
        start(false);
        String file = Files.readString(bagFile("epic"));
        assertTrue(file.contains("version = 3") && file.contains("display_name = \"\"") && file.contains("bagStackSize = 16"), file);
        assertTrue(file.contains("drop_chance = 0.25") && file.contains("maximum_quantity = 4"), file);
        assertEquals(List.of("minecraft:diamond"), items(BagType.EPIC));
    }

    @Test
    void theLegacyJsonIsMigratedOnceAndArchived() throws Exception {
        Path legacy = gameDir.resolve("config/BountyBags.json");
        Files.createDirectories(legacy.getParent());
        // One uncommon pool with rolls from 1 to 2 and a single emerald entry with count 2 to 3
        // and weight 5.
        Files.writeString(legacy, "{\"version\":1,\"bags\":{\"uncommon\":{\"minRolls\":1,\"maxRolls\":2,"
                + "\"entries\":[{\"item\":\"minecraft:emerald\",\"minCount\":2,\"maxCount\":3,\"weight\":5}]}}}");
        start(false);
        assertEquals(List.of("minecraft:emerald"), items(BagType.UNCOMMON));
        assertEquals(2, store().pool(BagType.UNCOMMON).maxRolls);
        // The legacy file is moved into backups as BountyBags.migrated.json, not left in place.
        assertFalse(Files.exists(legacy));
        assertTrue(Files.exists(gameDir.resolve("config/bountybags/backups/BountyBags.migrated.json")));

        server.stop();
        // A new legacy JSON written after the migration must not be read on the next start; the
        // uncommon pool still holds only the emerald, so the migration happens once.
        Files.writeString(legacy, "{\"bags\":{\"uncommon\":{\"entries\":[{\"item\":\"minecraft:coal\"}]}}}");
        start(false);
        assertEquals(List.of("minecraft:emerald"), items(BagType.UNCOMMON));
    }
}
