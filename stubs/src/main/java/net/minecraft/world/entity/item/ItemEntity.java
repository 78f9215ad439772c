// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.entity.item;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stack lying in a level. */
public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE = new EntityType<>(false, Set.of());
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /** The player picks up what fits in the inventory; the rest stays lying. */
    public void playerTouch(Player player) {
        player.getInventory().add(item);
        if (item.isEmpty()) ((ServerLevel) level).removeEntity(this);
    }
}
