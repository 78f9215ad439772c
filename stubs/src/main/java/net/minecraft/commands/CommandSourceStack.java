// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: a player, or the console (permission level 4, no entity). */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer m_81377_() { return server; }
    @Nullable public Entity m_81373_() { return entity; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** Reaches the player's chat, or the console's log. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored; the game also relays the message to operators when it is set.
        if (entity != null) entity.sendSystemMessage(message.get());
        else System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        // Sent uncoloured here; the game styles failures red.
        m_288197_(() -> message, false);
    }
}
