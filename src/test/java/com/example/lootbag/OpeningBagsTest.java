/*
 * Checks what using a bag does: the loot it gives, the bag used up, the opened counter, loot
 * dropped when the inventory is full, and luck upgrades. It also checks the item's name, colour,
 * tooltip, stack size and creative tabs. Later tests call UnifiedLootGenerator directly with
 * hand-built LootEntryDefinition and LootPoolDefinition objects, bypassing the bag files, to test
 * the enchantment modes and the duplicate rule. All tests share one RandomSource seeded with 42,
 * so results repeat for the same test order.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.EnchantmentMode;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;
import com.example.lootbag.loot.UnifiedLootGenerator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class OpeningBagsTest extends GameTest {
    /**
     * Shared by all tests and loops, so each call draws further along one seeded sequence; the
     * loops check every roll, not one value.
     */
    private static final RandomSource RANDOM = RandomSource.create(42);

    private ServerPlayer joinHolding(BagType bag, int count) {
        ServerPlayer player = server.join("Alex");
        // Puts the bags in inventory slot 0, the slot each test's main-hand use is expected to act
        // on.
        player.getInventory().items.set(0, new ItemStack(bag.item(), count));
        return player;
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    private static Enchantment enchantment(String id) {
        return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
    }

    private static boolean said(ServerPlayer player, String text) {
        return player.messages().stream().anyMatch(message -> message.getString().equals(text));
    }

    @Test
    void openingABagGivesLootFromItsPoolUsesOneBagAndIsCounted() {
        start(true);
        ServerPlayer player = joinHolding(BagType.UNCOMMON, 2);
        player.useItem(InteractionHand.MAIN_HAND);
        // Two bags go in and one is left, so a single use takes exactly one bag.
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        Set<String> pool = LootDefinitionStore.get(server).pool(BagType.UNCOMMON).entries.stream().map(e -> e.item).collect(Collectors.toSet());
        // Slots 1 to 35 are the rest of the main inventory; slot 0 still holds the remaining bag,
        // so it is left out.
        List<ItemStack> loot = player.getInventory().items.subList(1, 36).stream().filter(stack -> !stack.isEmpty()).toList();
        assertFalse(loot.isEmpty());
        // Each stack's registry id must be one of the pool's item ids, so nothing from outside the
        // uncommon pool is given.
        loot.forEach(stack -> assertTrue(pool.contains(ForgeRegistries.ITEMS.getKey(stack.getItem()).toString()), stack.toString()));
        assertEquals(1, LootDefinitionStore.get(server).opened(BagType.UNCOMMON));
    }

    @Test
    void bagNamesColoursTooltipsAndStackSizesFollowTheBagFiles() throws Exception {
        start(true);
        setInBagFile("uncommon", "display_name", "\"Loot Sack\"");
        // The server is restarted after both edits, and the new stack must then report 8 as its
        // maximum size.
        setInBagFile("uncommon", "bagStackSize", "8");
        server.stop();
        start(true);
        server.join("Alex");
        ItemStack uncommon = new ItemStack(ItemRegistry.UNCOMMON_LOOT_BAG.get());
        assertEquals("Loot Sack", uncommon.getHoverName().getString());
        assertEquals(8, uncommon.getMaxStackSize());
        ItemStack legendary = new ItemStack(ItemRegistry.LEGENDARY_LOOT_BAG.get());
        // Legendary has no display_name set, so it keeps its built-in name and the gold colour.
        assertEquals("Legendary Bounty Bag", legendary.getHoverName().getString());
        assertEquals(ChatFormatting.GOLD, legendary.getHoverName().getStyle().getColor());
        // The tooltip is exactly the name followed by the two usage hints.
        assertEquals(List.of("Legendary Bounty Bag", "Right-click to open", "Shift + right-click to view contents"),
                legendary.getTooltipLines(null, TooltipFlag.NORMAL).stream().map(line -> line.getString()).toList());
    }

    @Test
    void theBountyBagsAndCombatTabsListTheSevenBags() {
        start(true);
        List<Item> bags = java.util.Arrays.stream(BagType.values()).map(BagType::item).toList();
        // The mod's own tab must list exactly the seven bags in BagType order; the combat tab only
        // needs to contain them.
        assertEquals(bags, BountyBagsCreativeTab.BOUNTY_BAGS_TAB.get().buildContents().stream().map(ItemStack::getItem).toList());
        List<Item> combat = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(new ResourceLocation("combat")).buildContents()
                .stream().map(ItemStack::getItem).toList();
        assertTrue(combat.containsAll(bags), combat.toString());
    }

    @Test
    void lootThatDoesNotFitLiesOnTheGround() {
        start(true);
        ServerPlayer player = joinHolding(BagType.UNCOMMON, 1);
        // Fills slots 1 to 35 with totems, which do not stack, so no loot fits and it must land on
        // the ground while the open is still counted.
        for (int slot = 1; slot < 36; slot++) player.getInventory().items.set(slot, new ItemStack(item("minecraft:totem_of_undying")));
        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(server.overworld().items().isEmpty());
        assertEquals(1, LootDefinitionStore.get(server).opened(BagType.UNCOMMON));
    }

    @Test
    void luckUpgradesTheTierButNeverIntoADisabledBag() throws Exception {
        // An upgrade chance of 1.0 with luck 1 makes the uncommon open become rare.
        writeCommonConfig("[luck_effects]\nluckTierUpgradeChance = 1.0\n");
        start(true);
        ServerPlayer player = joinHolding(BagType.UNCOMMON, 2);
        player.setLuck(1);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(said(player, "Your luck upgraded the bag to Rare Bounty Bag!"));
        // An upgraded open is counted under the bag it became, rare, not uncommon.
        assertEquals(1, LootDefinitionStore.get(server).opened(BagType.RARE));

        // With rare disabled, the second open must stay uncommon, be counted there and send no
        // upgrade message.
        setInBagFile("rare", "enabled", "false");
        server.runCommand("/bountybags reload");
        // Clears the earlier messages so the check below sees only the second open.
        player.messages().clear();
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, LootDefinitionStore.get(server).opened(BagType.UNCOMMON));
        assertFalse(said(player, "Your luck upgraded the bag to Rare Bounty Bag!"));
    }

    /**
     * Sets only item and mode; every other field keeps the default of a new LootEntryDefinition.
     */
    private static LootEntryDefinition entry(String item, EnchantmentMode mode) {
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = item;
        entry.enchantmentMode = mode;
        return entry;
    }

    @Test
    void eachEnchantmentModeGivesWhatItSays() {
        start(true);
        // EXACT must give exactly the listed enchantments at the listed levels.
        LootEntryDefinition exact = entry("minecraft:diamond_sword", EnchantmentMode.EXACT);
        exact.exactEnchantments.put("minecraft:sharpness", 3);
        exact.exactEnchantments.put("minecraft:unbreaking", 2);
        assertEquals(Map.of(enchantment("minecraft:sharpness"), 3, enchantment("minecraft:unbreaking"), 2),
                UnifiedLootGenerator.createStack(exact, RANDOM).getAllEnchantments());

        ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
        // Fifty RANDOM rolls; each must carry at least one enchantment, and each one must pass
        // m_6081_ against a plain diamond sword.
        for (int roll = 0; roll < 50; roll++) {
            Map<Enchantment, Integer> random = UnifiedLootGenerator.createStack(entry("minecraft:diamond_sword", EnchantmentMode.RANDOM), RANDOM).getAllEnchantments();
            assertFalse(random.isEmpty());
            random.keySet().forEach(e -> assertTrue(e.m_6081_(sword), e + " on a sword"));
        }

        // MAX_COMPATIBLE must include looting and unbreaking; each chosen enchantment is then
        // checked with m_6589_, with m_6586_ against its level and with m_44695_ against every
        // other one.
        Map<Enchantment, Integer> maximum = UnifiedLootGenerator.createStack(entry("minecraft:diamond_sword", EnchantmentMode.MAX_COMPATIBLE), RANDOM).getAllEnchantments();
        assertTrue(maximum.containsKey(enchantment("minecraft:looting")) && maximum.containsKey(enchantment("minecraft:unbreaking")), maximum.toString());
        maximum.forEach((e, level) -> {
            assertFalse(e.m_6589_(), e + " is a curse");
            assertEquals(e.m_6586_(), level);
            maximum.keySet().stream().filter(other -> other != e).forEach(other -> assertTrue(e.m_44695_(other), e + " with " + other));
        });
        // NONE must give an empty map.
        assertEquals(Map.of(), UnifiedLootGenerator.createStack(entry("minecraft:diamond_sword", EnchantmentMode.NONE), RANDOM).getAllEnchantments());
    }

    @Test
    void aPoolWithoutDuplicatesNeverGivesAnOutcomeTwice() {
        start(true);
        LootPoolDefinition pool = new LootPoolDefinition();
        // Three rolls from three entries without duplicates must use each entry once, so each of
        // the 50 runs must give three different items.
        pool.minRolls = 3;
        pool.maxRolls = 3;
        pool.allowDuplicates = false;
        for (String id : new String[] {"minecraft:diamond", "minecraft:emerald", "minecraft:gold_ingot"}) pool.entries.add(entry(id, EnchantmentMode.NONE));
        for (int roll = 0; roll < 50; roll++) {
            assertEquals(3, UnifiedLootGenerator.generate(pool, RANDOM).stream().map(ItemStack::getItem).distinct().count());
        }
    }
}
