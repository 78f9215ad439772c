/*
 * Turns a loot pool into item stacks. generate draws a reward count between the pool's bounds,
 * then for each roll picks an entry by weight with select and builds it with createStack.
 * createStack rolls the quantity and applies enchantments according to the entry's mode. When
 * duplicates are off, each picked entry is taken out of a working list so it cannot come up again.
 * The server overload looks the pool up in LootDefinitionStore by bag type.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/** <strong>Loot roll engine.</strong><br><p><strong>Invariants:</strong> weights choose entries, stack counts control repetitions, and quantity/enchantments are rolled independently.</p> */
public final class UnifiedLootGenerator
{
    private UnifiedLootGenerator() {}

    public static List<ItemStack> generate(MinecraftServer server, BagType type, RandomSource random) { return generate(LootDefinitionStore.get(server).pool(type), random); }
    public static List<ItemStack> generate(LootPoolDefinition pool, RandomSource random)
    {
        var result = new ArrayList<ItemStack>();
        // The removals below act on copies, so the stored pool is never changed. Each slot has
        // copy() called on it.
        var available = pool.entries.stream().map(LootEntryDefinition::copy).collect(Collectors.toCollection(ArrayList::new));
        // rolls can exceed the number of entries. The loop then ends early once available runs
        // out.
        int rolls = randomBetween(random, pool.minRolls, pool.maxRolls);
        for (int i = 0; i < rolls && !available.isEmpty(); i++)
        {
            var entry = select(available, random);
            // select returns null only when the remaining weights sum to zero or less.
            if (entry == null) break;
            var stack = createStack(entry, random);
            // An empty stack (unresolved item) is dropped but still uses up its roll.
            if (!stack.m_41619_()) result.add(stack);
            // With duplicates allowed the entry stays, so its chance on later rolls is unchanged.
            if (!pool.allowDuplicates) available.remove(entry);
        }
        return result;
    }

    public static ItemStack createStack(LootEntryDefinition entry, RandomSource random)
    {
        var id = ResourceLocation.m_135820_(entry.item);
        var item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        // Returns ItemStack.f_41583_ when the id does not parse or is not registered.
        if (item == null) return ItemStack.f_41583_;
        var stack = new ItemStack(item, randomBetween(random, entry.minCount, entry.maxCount));
        switch (entry.enchantmentMode)
        {
            case RANDOM -> {
                int power = randomBetween(random, entry.minEnchantPower, entry.maxEnchantPower);
                // The helper's returned stack replaces the local one, so that result is what the
                // caller receives.
                stack = EnchantmentHelper.m_220292_(random, stack, power, entry.allowTreasure);
            }
            case EXACT -> applyExact(stack, entry.exactEnchantments);
            case MAX_COMPATIBLE -> applyMaxCompatible(stack);
            default -> {}
        }
        return stack;
    }

    private static LootEntryDefinition select(List<LootEntryDefinition> entries, RandomSource random)
    {
        // Cumulative weights pick the entry. Weights 3, 0 and 2 total 5: a target of 0 to 2 picks
        // the first entry and 3 or 4 picks the third. A zero weight never moves current past the
        // target, so it is never chosen.
        int total = entries.stream().mapToInt(e -> Math.max(0, e.weight)).sum(); if (total <= 0) return null;
        int target = random.m_188503_(total); int current = 0;
        for (var e : entries) { current += Math.max(0, e.weight); if (target < current) return e; }
        return null;
    }

    private static void applyExact(ItemStack stack, Map<String, Integer> configured)
    {
        for (var e : configured.entrySet())
        {
            var id = ResourceLocation.m_135820_(e.getKey());
            var enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            // Levels above the m_6586_ bound are lowered to it. Unknown enchantment ids are
            // skipped silently.
            if (enchantment != null) apply(stack, enchantment, Math.min(e.getValue(), enchantment.m_6586_()));
        }
    }

    private static void applyMaxCompatible(ItemStack stack)
    {
        var selected = new ArrayList<Enchantment>();
        // Sorting by registry key string fixes the order. Enchantments with m_6589_ true, or not
        // passing m_6081_ on a non-book, are dropped. Each remaining one is kept greedily at its
        // m_6586_ level only if m_44695_ accepts every enchantment already kept.
        ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .sorted(Comparator.comparing(e -> String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e))))
                .filter(e -> !e.m_6589_()).filter(e -> stack.m_41720_() instanceof EnchantedBookItem || e.m_6081_(stack))
                .forEach(e -> { if (selected.stream().allMatch(e::m_44695_)) { selected.add(e); apply(stack, e, e.m_6586_()); } });
    }

    private static void apply(ItemStack stack, Enchantment e, int level)
    {
        // Books take enchantments through EnchantedBookItem.m_41153_; every other stack goes
        // through stack.m_41663_.
        if (stack.m_41720_() instanceof EnchantedBookItem)
            EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(e, level));
        else stack.m_41663_(e, level);
    }

    /**
     * The bounds may arrive in either order. For 2 and 5 (or 5 and 2), the span is 4 and the
     * result is 2 plus m_188503_(4). Equal bounds give a span of 1.
     */
    private static int randomBetween(RandomSource random, int min, int max) { return Math.min(min, max) + random.m_188503_(Math.max(min, max) - Math.min(min, max) + 1); }
}
