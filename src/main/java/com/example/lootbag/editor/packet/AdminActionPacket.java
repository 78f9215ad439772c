/*
 * Carries a client's request to undo the last change to one bag's loot pool, or to restore that
 * pool to its defaults, and applies it on the server. The handler drops packets that have no
 * sender or were not sent to the server. On the main thread it then checks edit permission and the
 * bag id, and runs the action on LootDefinitionStore. Finally it logs an audit line and answers
 * the player with a fresh snapshot, or with a failure message if the store throws.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record AdminActionPacket(String bagId, Action action) {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum Action { UNDO, RESTORE_DEFAULTS }

    public static void encode(AdminActionPacket packet, FriendlyByteBuf buffer) {
        // The bag id goes first, then the action; decode must read them in the same order with the
        // same 64 limit.
        buffer.m_130072_(packet.bagId, 64); buffer.m_130068_(packet.action);
    }

    public static AdminActionPacket decode(FriendlyByteBuf buffer) {
        return new AdminActionPacket(buffer.m_130136_(64), buffer.m_130066_(Action.class));
    }

    public static void handle(AdminActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get(); ServerPlayer player = context.getSender();
        // A null sender means the packet did not come from a player connection; those packets and
        // client-bound ones are marked handled and dropped.
        if (player == null || context.getDirection() != NetworkDirection.PLAY_TO_SERVER) { context.setPacketHandled(true); return; }
        context.enqueueWork(() -> {
            // Players without edit rights and unknown bag ids are dropped with no reply at all.
            if (!LootEditorAccess.canEdit(player)) return;
            BagType bag = BagType.byId(packet.bagId); if (bag == null) return;
            try {
                LootDefinitionStore store = LootDefinitionStore.get(player.f_8924_);
                String message;
                if (packet.action == Action.UNDO) {
                    // When undo returns false there was nothing to undo, but that case still logs
                    // and sends a snapshot carrying the explanatory message.
                    message = store.undo(bag) ? "The last " + bag.displayName() + " bag change was undone." : "There is no saved change to undo for this bag.";
                } else { store.restoreDefault(bag); message = bag.displayName() + " bag loot was restored to its bundled defaults."; }
                player.m_213846_(Component.m_237113_(message));
                LOGGER.info("Bounty Bags loot audit: {} ({}) performed {} on the {} bag pool", player.m_36316_().getName(), player.m_20148_(), packet.action, bag.id());
                LootEditorNetwork.sendSnapshot(player, bag.id(), true, message);
            } catch (Exception e) { LootEditorNetwork.sendFailure(player, "The loot change failed: " + e.getMessage()); }
        });
        context.setPacketHandled(true);
    }
}
