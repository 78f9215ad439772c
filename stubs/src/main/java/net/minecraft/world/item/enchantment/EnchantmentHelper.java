// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * Enchants as an enchanting table would: picks applicable enchantments that are compatible with those
     * already chosen (treasure ones only when allowed), each at the highest level the power reaches
     * (1 + (level - 1) * 10 &lt;= power); a further pick happens while a d50 roll stays within the power,
     * which halves each time. A book becomes an enchanted book that stores them.
     */
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int power, boolean treasure) {
        boolean book = stack.is(ForgeRegistries.ITEMS.getValue(new ResourceLocation("book")));
        ItemStack result = book ? new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("enchanted_book")), stack.getCount()) : stack;
        List<Enchantment> chosen = new ArrayList<>();
        int remaining = power;
        do {
            List<Enchantment> candidates = ForgeRegistries.ENCHANTMENTS.getValues().stream()
                    .filter(e -> (treasure || !e.m_6591_()) && (book || e.m_6081_(stack)))
                    .filter(e -> chosen.stream().allMatch(e::m_44695_))
                    .toList();
            if (candidates.isEmpty()) break;
            Enchantment enchantment = candidates.get(random.m_188503_(candidates.size()));
            int level = Math.max(1, Math.min(enchantment.m_6586_(), 1 + (remaining - 1) / 10));
            chosen.add(enchantment);
            if (book) EnchantedBookItem.m_41153_(result, new EnchantmentInstance(enchantment, level));
            else result.m_41663_(enchantment, level);
            remaining /= 2;
        } while (random.m_188503_(50) <= remaining);
        return result;
    }
}
