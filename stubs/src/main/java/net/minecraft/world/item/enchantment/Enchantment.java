// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** An enchantment's rules, from the vanilla table: item categories, levels, treasure, curse, exclusive groups. */
public class Enchantment {
    private final int maxLevel;
    private final Set<String> categories;
    private final boolean treasure;
    private final boolean curse;
    private final Set<String> exclusiveGroups;

    public Enchantment(int maxLevel, Set<String> categories, boolean treasure, boolean curse, Set<String> exclusiveGroups) {
        this.maxLevel = maxLevel;
        this.categories = categories;
        this.treasure = treasure;
        this.curse = curse;
        this.exclusiveGroups = exclusiveGroups;
    }

    public int m_44702_() { return 1; }
    public int m_6586_() { return maxLevel; }
    public boolean m_6591_() { return treasure; }
    public boolean m_6589_() { return curse; }

    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return "enchantment." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * Matches category names against the item; the game asks its EnchantmentCategory instead.
     */
    public boolean m_6081_(ItemStack stack) {
        return categories.stream().anyMatch(stack.getItem()::inCategory);
    }

    /**
     * Shared group names make two incompatible; in the game each enchantment class decides.
     */
    public boolean m_44695_(Enchantment other) {
        return this != other && Collections.disjoint(exclusiveGroups, other.exclusiveGroups);
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(this)); }
}
