// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ServerPlayer extends Player {
    private static final EntityType<ServerPlayer> TYPE = new EntityType<>(false, Set.of());
    public final MinecraftServer f_8924_;
    private final List<Component> messages = new CopyOnWriteArrayList<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(TYPE, level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    /**
     * Reads a level set on this player; the game asks the server's operator list.
     */
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    /** Kept on the player and printed as a chat line. */
    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        // Printed here; the game sends the message to the player's client.
        System.out.println("[" + m_36316_().getName() + "'s chat] " + message.getString());
    }

    public List<Component> messages() { return messages; }

    /** The player uses the item in the hand (sneaking or not, as set), as a right-click does. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = getItemInHand(hand).getItem().use(level, this, hand);
        setItemInHand(hand, result.getObject().isEmpty() ? ItemStack.EMPTY : result.getObject());
        NetworkEvent.runQueuedWork();
        return result;
    }
}
