// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** An enchanted book: its enchantments are stored, not applied. */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        stack.getAllEnchantments().merge(instance.enchantment, instance.level, Math::max);
    }
}
