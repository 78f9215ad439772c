/*
 * Checks a loot pool against fixed limits and the item and enchantment registries, and returns the
 * problems as readable messages. An empty list means the pool passed. validate checks the
 * pool-wide ranges, then walks the entries and hands each one to the private validateEntry.
 * validateEntry resolves the item first, then checks quantity, weight and enchantment settings,
 * and passes exact enchantment maps on to validateExactEnchantments. Checking carries on after
 * most problems. A missing pool, a missing entry list, an unknown item or a missing mode cuts that
 * part short, because the later checks need it.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * <strong>Complete loot pool validation.</strong><br>
 * <p><strong>Invariants:</strong> item presence, stack ceilings, reward-count ranges, weights, and enchantment compatibility are checked.</p>
 */
public final class LootValidation
{
    private LootValidation() {}

    public static List<String> validate(LootPoolDefinition pool)
    {
        var errors = new ArrayList<String>();
        // A null pool gets one message and nothing else is read.
        if (pool == null) { errors.add("Loot pool is missing."); return errors; }
        // Only the lower bound of minRolls and the upper bound of maxRolls are tested. Together
        // with the minimum-not-above-maximum test, this keeps both values within 1 to 64.
        if (pool.minRolls < 1 || pool.maxRolls > 64 || pool.minRolls > pool.maxRolls)
            errors.add("Reward-stack range must be between 1 and 64, and minimum cannot exceed maximum.");
        // Returning here skips the per-entry loop and the weight total, which both read the list.
        if (pool.entries == null) { errors.add("The loot outcome list is missing."); return errors; }
        if (pool.entries.isEmpty()) errors.add("The loot pool must contain at least one item.");
        if (pool.entries.size() > 512) errors.add("A loot pool cannot contain more than 512 outcomes.");
        // Without duplicates, each pick uses up an entry, so maxRolls of 5 over 3 entries could
        // never be filled.
        if (!pool.allowDuplicates && pool.maxRolls > pool.entries.size())
            errors.add("Maximum reward stacks cannot exceed the number of outcomes when duplicates are disabled.");
        for (int i = 0; i < pool.entries.size(); i++)
        {
            var entry = pool.entries.get(i);
            // Rows in messages are 1-based. A null slot is reported and the loop moves on.
            if (entry == null) { errors.add("Entry " + (i + 1) + " is missing."); continue; }
            validateEntry(entry, i + 1, errors);
        }
        // This runs after the entry checks. It leans on totalWeight ignoring null entries and
        // negative weights.
        if (pool.totalWeight() <= 0) errors.add("The loot pool's total weight must be greater than zero.");
        return errors;
    }

    /**
     * This public form checks one entry on its own and returns a fresh list, using the same
     * 1-based row number in its messages.
     */
    public static List<String> validateEntry(LootEntryDefinition entry, int row)
    {
        var errors = new ArrayList<String>();
        if (entry == null) errors.add("Entry " + row + " is missing."); else validateEntry(entry, row, errors);
        return errors;
    }

    private static void validateEntry(LootEntryDefinition entry, int row, List<String> errors)
    {
        var itemId = entry.item == null ? null : ResourceLocation.m_135820_(entry.item);
        var item = itemId != null && ForgeRegistries.ITEMS.containsKey(itemId)
                ? ForgeRegistries.ITEMS.getValue(itemId) : null;
        // The id must parse, be registered and not be air. Otherwise the entry stops here, since
        // every later check needs the item.
        if (item == null || ForgeRegistries.ITEMS.getKey(item) == null || itemId == null || "minecraft:air".equals(itemId.toString()))
        {
            errors.add("Entry " + row + " has an unknown item: " + entry.item); return;
        }
        var stack = new ItemStack(item);
        // The count ceiling is the item's own stack size (at least 1), capped at 64. An item that
        // stacks to 16 allows counts 1 to 16.
        var max = Math.max(1, item.getMaxStackSize(stack));
        if (entry.minCount < 1 || entry.maxCount > Math.min(64, max) || entry.minCount > entry.maxCount)
            errors.add("Entry " + row + " has an invalid quantity range (maximum for this item is " + Math.min(64, max) + ").");
        if (entry.weight < 1 || entry.weight > 1_000_000) errors.add("Entry " + row + " weight must be from 1 to 1,000,000.");
        // Returns here because the mode-specific checks below cannot run without a mode.
        if (entry.enchantmentMode == null) { errors.add("Entry " + row + " has no enchantment mode."); return; }
        // The power range is only checked in RANDOM mode. Other modes ignore these fields.
        if (entry.enchantmentMode == EnchantmentMode.RANDOM
                && (entry.minEnchantPower < 1 || entry.maxEnchantPower > 100 || entry.minEnchantPower > entry.maxEnchantPower))
            errors.add("Entry " + row + " random enchantment power must be from 1 to 100.");
        if (entry.enchantmentMode == EnchantmentMode.EXACT)
        {
            if (entry.exactEnchantments == null) { errors.add("Entry " + row + " has no exact enchantment list."); return; }
            validateExactEnchantments(entry, item, row, errors);
        }
    }

    private static void validateExactEnchantments(LootEntryDefinition entry, Item item, int row, List<String> errors)
    {
        // A plain stack of the item is used to ask each enchantment, through m_6081_, whether it
        // fits. Enchanted books skip that question.
        var test = new ItemStack(item);
        var chosen = new ArrayList<Enchantment>();
        for (var configured : entry.exactEnchantments.entrySet())
        {
            var id = ResourceLocation.m_135820_(configured.getKey());
            var enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment == null) { errors.add("Entry " + row + " has an unknown enchantment: " + configured.getKey()); continue; }
            // The level must lie between 1 and the bound returned by m_6586_ for that enchantment.
            if (configured.getValue() < 1 || configured.getValue() > enchantment.m_6586_())
                errors.add("Entry " + row + " has an invalid level for " + configured.getKey() + ".");
            if (!(item instanceof EnchantedBookItem) && !enchantment.m_6081_(test))
                errors.add(configured.getKey() + " cannot be applied to entry " + row + ".");
            // Each enchantment is tested against the ones already accepted, so a clashing pair is
            // reported once, on the later key in map order. Unknown ids never enter chosen, but
            // ones with bad levels still do.
            for (var existing : chosen)
                if (!enchantment.m_44695_(existing))
                    errors.add("Entry " + row + " combines incompatible enchantments: " + id + " and "
                            + ForgeRegistries.ENCHANTMENTS.getKey(existing) + ".");
            chosen.add(enchantment);
        }
    }
}
