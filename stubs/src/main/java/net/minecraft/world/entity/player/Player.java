// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private float luck;

    protected Player(EntityType<?> type, Level level, GameProfile profile) {
        super(type, level);
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory getInventory() { return inventory; }
    public float getLuck() { return luck; }
    public void setLuck(float luck) { this.luck = luck; }
    @Override public Component getName() { return Component.literal(profile.getName()); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    /** Throws the stack out in front of the player, where it lies in the level. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        // Leaves the stack at the player's own position and ignores includeThrowerName, unlike
        // Minecraft, which throws it forward from eye height.
        return spawnAtLocation(stack);
    }
}
