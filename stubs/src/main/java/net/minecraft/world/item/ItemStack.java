// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    public static final ItemStack EMPTY = f_41583_;

    @Nullable private final Item item;
    private int count;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.f_41852_ || count <= 0; }
    public boolean m_41619_() { return isEmpty(); }
    public Item getItem() { return isEmpty() ? Items.f_41852_ : item; }
    public Item m_41720_() { return getItem(); }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }
    public Component getHoverName() { return getItem().getName(this); }
    public Component m_41786_() { return getHoverName(); }

    public void m_41663_(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }
    public void enchant(Enchantment enchantment, int level) { m_41663_(enchantment, level); }

    /** Applied enchantments, or an enchanted book's stored ones. */
    public Map<Enchantment, Integer> getAllEnchantments() { return enchantments; }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.enchantments.putAll(enchantments);
        return isEmpty() ? EMPTY : copy;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // Compares only item and enchantments, while Minecraft compares the whole tag, including
        // damage and custom name.
        return a.getItem() == b.getItem() && a.enchantments.equals(b.enchantments);
    }

    /**
     * Lists only the name and the item's own hover text, while Minecraft also adds enchantment and
     * other detail lines.
     */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, player == null ? null : player.level(), lines, flag);
        return lines;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
