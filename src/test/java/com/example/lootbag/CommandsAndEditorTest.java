/*
 * Drives the /bountybags commands and the client loot editor screens the way a player would,
 * checking chat messages, the screen shown and the bag files written. The helpers work on the
 * screen returned by screen(). Buttons are clicked by their label. Text fields are addressed by
 * their index among the screen's EditBox widgets, so changing the field order on a screen shifts
 * every type(n, text) call. Editor tests use start(true) with a player named Owner. Permission
 * tests use start(false), where a joining player can only view until op is granted.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lootbag.client.BagBrowserScreen;
import com.example.lootbag.client.BagSettingsScreen;
import com.example.lootbag.client.EnchantmentPickerScreen;
import com.example.lootbag.client.ItemPickerScreen;
import com.example.lootbag.client.LootEntryScreen;
import com.example.lootbag.client.LootPoolScreen;
import com.example.lootbag.loot.BagType;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CommandsAndEditorTest extends GameTest {
    /**
     * Set by each test when it joins; said reads the chat messages this player received.
     */
    private ServerPlayer player;

    /**
     * The screen the tests read and click; it is expected to be null when nothing is open, as the
     * permission test checks.
     */
    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /**
     * True when any line of the rendered frame contains the text, so a fragment of a longer
     * message is enough.
     */
    private static boolean shows(String text) {
        return Minecraft.m_91087_().renderFrame().stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Takes the first button in widget order that passes the f_93624_ check and whose label starts
     * with the prefix, then clicks it by its full label. Labels with a changing tail, such as a
     * count, can be clicked this way; no match fails the test.
     */
    private static void clickStartingWith(String label) {
        screen().click(screen().widgets().stream().filter(w -> w instanceof Button && w.f_93624_ && w.getMessage().getString().startsWith(label))
                .map(w -> w.getMessage().getString()).findFirst().orElseThrow(() -> new AssertionError("No button " + label)));
    }

    /** The screen's n-th text field, typed into as a player would. */
    private static void type(int field, String text) {
        ((EditBox) screen().widgets().stream().filter(EditBox.class::isInstance).toList().get(field)).type(text);
    }

    /** Types the query into a picker's search field and presses Search. */
    private static void search(String query) {
        // Field 0 is taken to be the picker's search box.
        type(0, query);
        screen().click("Search");
    }

    private boolean said(String text) {
        // Needs an exact match of the whole message, unlike shows.
        return player.messages().stream().anyMatch(message -> message.getString().equals(text));
    }

    @Test
    void aPlayerWhoMayNotEditViewsOutcomesReadOnly() throws Exception {
        start(false);
        player = server.join("Guest");
        server.runCommand(player, "/bountybags view");
        assertInstanceOf(BagBrowserScreen.class, screen());
        assertTrue(shows("Bounty Bags Outcomes"));
        clickStartingWith("Dragon");
        assertInstanceOf(LootPoolScreen.class, screen());
        assertTrue(shows("Dragon Bag Outcomes"));
        // A read-only view shows no Save button at all.
        assertTrue(screen().widgets("Save").isEmpty());

        server.runCommand(player, "/bountybags view nosuch");
        assertTrue(said("Unknown bag: nosuch"));
        // For a player who may not edit, edit returns 0 and completion after the command name
        // offers only view.
        assertEquals(0, server.runCommand(player, "/bountybags edit"));
        assertEquals(List.of("view"), server.complete(player, "/bountybags "));

        server.stop();
        // Restarts with allowPublicLootView off, so the shift-use gesture must be refused and open
        // no screen.
        writeCommonConfig("[general]\nallowPublicLootView = false\n");
        start(false);
        player = server.join("Guest");
        player.getInventory().items.set(0, new ItemStack(ItemRegistry.RARE_LOOT_BAG.get()));
        // Shift plus use on a held bag is the view-contents gesture named in the tooltip; here it
        // must be refused.
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(said("You don't have permission to view bag contents."));
        assertEquals(null, screen());
    }

    @Test
    void anOperatorReadsStatsReloadsAndCompletesBagNames() throws Exception {
        start(false);
        player = server.join("Admin");
        server.op(player);
        server.runCommand(player, "/bountybags stats");
        // Statistics count from server start, so a fresh server reports 0 dropped and 0 opened for
        // Wither.
        assertTrue(said("Bounty Bags statistics (since server start):") && said("Wither: 0 dropped, 0 opened"));
        setInBagFile("epic", "display_name", "\"Shiny Sack\"");
        server.runCommand(player, "/bountybags reload");
        assertTrue(said("Bounty Bags configuration reloaded."));
        // The display_name from the bag file reaches the item's hover name after a reload, with no
        // restart.
        assertEquals("Shiny Sack", new ItemStack(ItemRegistry.EPIC_LOOT_BAG.get()).getHoverName().getString());
        assertEquals(BagType.ids(), server.complete(player, "/bountybags edit "));
        // Completion filters bag ids by the typed prefix: w leaves warden and wither, in that
        // order.
        assertEquals(List.of("warden", "wither"), server.complete(player, "/bountybags view w"));
    }

    @Test
    void theOwnerAddsAnOutcomeSavesUndoesAndRestoresDefaults() throws Exception {
        start(true);
        player = server.join("Owner");
        // A snapshot of the freshly written defaults, compared later after the undo and after the
        // restore.
        String defaults = Files.readString(bagFile("uncommon"));
        server.runCommand(player, "/bountybags edit uncommon");
        assertTrue(shows("Uncommon Bag Loot Editor"));
        screen().click("+ Add");
        // A new outcome shows Stone as its item; clicking it opens the item picker.
        screen().click("Stone");
        assertInstanceOf(ItemPickerScreen.class, screen());
        search("name tag");
        screen().click("Name Tag");
        assertInstanceOf(LootEntryScreen.class, screen());
        // On the entry screen, field 0 is the minimum quantity and field 1 the maximum; 2 and 5
        // are saved as minimum_quantity and maximum_quantity.
        type(0, "2");
        type(1, "5");
        screen().click("Apply outcome");
        screen().click("Save");
        assertTrue(shows("Uncommon bag loot saved."));
        String saved = Files.readString(bagFile("uncommon"));
        assertTrue(saved.contains("item = \"minecraft:name_tag\"\nminimum_quantity = 2\nmaximum_quantity = 5"), saved);

        // Undo last save must put back the file as it was before the last save, here the defaults.
        screen().click("Undo last save");
        assertEquals(defaults, Files.readString(bagFile("uncommon")));
        screen().click("Save");
        screen().click("Restore defaults");
        assertInstanceOf(ConfirmScreen.class, screen());
        assertTrue(shows("Restore Uncommon defaults?"));
        screen().click("Yes");
        assertEquals(defaults, Files.readString(bagFile("uncommon")));
        assertTrue(said("Uncommon bag loot was restored to its bundled defaults."));
    }

    @Test
    void theEditorRefusesInvalidOutcomesAndIncompatibleEnchantmentsAndAsksBeforeLosingEdits() {
        start(true);
        player = server.join("Owner");
        server.runCommand(player, "/bountybags edit rare");
        screen().click("+ Add");
        // A minimum of 5 above a maximum of 2 must keep the entry screen open with an invalid
        // quantity range message.
        type(0, "5");
        type(1, "2");
        screen().click("Apply outcome");
        assertInstanceOf(LootEntryScreen.class, screen());
        assertTrue(shows("invalid quantity range"));

        // A maximum of 64 makes the range valid again before the item is changed.
        type(1, "64");
        screen().click("Stone");
        search("diamond sword");
        screen().click("Diamond Sword");
        type(0, "1");
        type(1, "1");
        // Clicking the mode button leaves None, and an Exact enchantments button with a count of 0
        // then opens the picker.
        screen().click("Mode: None");
        screen().click("Exact enchantments (0)");
        assertInstanceOf(EnchantmentPickerScreen.class, screen());
        search("sharp");
        screen().click("＋ Sharpness 1");
        // Smite conflicts with the chosen Sharpness, so it must stay on offer with a plus mark
        // instead of being selected.
        search("smite");
        screen().click("＋ Smite 1");
        assertFalse(screen().widgets("＋ Smite 1").isEmpty());
        search("sharp");
        // Sharpness still shows its check mark, so the refused Smite did not replace it.
        assertFalse(screen().widgets("✓ Sharpness 1").isEmpty());
        screen().click("Done");
        screen().click("Apply outcome");
        assertInstanceOf(LootPoolScreen.class, screen());

        // Leaving with unsaved edits asks first; answering No must keep the editor open with the
        // edits.
        screen().click("< Bags");
        assertInstanceOf(ConfirmScreen.class, screen());
        assertTrue(shows("Discard unsaved changes?"));
        screen().click("No");
        assertInstanceOf(LootPoolScreen.class, screen());
    }

    @Test
    void theSettingsScreenSavesValidSettingsAndRefusesABadMob() throws Exception {
        start(true);
        player = server.join("Owner");
        server.runCommand(player, "/bountybags edit uncommon");
        screen().click("Settings");
        assertInstanceOf(BagSettingsScreen.class, screen());
        // Field 5 is the mob list; one bad entry blocks the whole save, and the message quotes
        // that entry.
        type(5, "minecraft:zombie, not a mob");
        screen().click("Save settings");
        assertTrue(shows("Invalid mob \"not a mob\""));
        // 65 copies of one valid mob; the limit of 64 counts entries, duplicates included.
        type(5, String.join(", ", Collections.nCopies(65, "minecraft:zombie")));
        screen().click("Save settings");
        assertTrue(shows("Settings were not saved: mobs can list at most 64 entries."));
        type(5, "");
        // Field 1 takes the chance as a percentage, so 50 is saved as drop_chance = 0.5; field 4
        // is the display name.
        type(1, "50");
        type(4, "Big Sack");
        screen().click("Save settings");
        String file = Files.readString(bagFile("uncommon"));
        assertTrue(file.contains("drop_chance = 0.5") && file.contains("display_name = \"Big Sack\""), file);
        assertEquals("Big Sack", new ItemStack(ItemRegistry.UNCOMMON_LOOT_BAG.get()).getHoverName().getString());
    }
}
