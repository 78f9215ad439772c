/*
 * Carries edited settings for one bag as JSON from client to server and stores them. On the main
 * thread the handler checks edit permission and the bag id, then parses the JSON into BagSettings
 * with the store's Gson. It passes the result to updateSettings, which returns validation errors.
 * Only when that list is empty does it log an audit line, resync all clients, and answer the saver
 * with a chat message and a fresh snapshot. Every other failure goes back through sendFailure.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagSettings;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record SaveBagSettingsPacket(
        String bagId,
        String json) {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Upper limit on the JSON text, used by both encode and decode.
     */
    public static final int MAX_JSON_CHARS = 8000;

    public static void encode(
            SaveBagSettingsPacket packet,
            FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.bagId, 64);
        buffer.m_130072_(packet.json, MAX_JSON_CHARS);
    }

    public static SaveBagSettingsPacket decode(FriendlyByteBuf buffer) {
        return new SaveBagSettingsPacket(buffer.m_130136_(64), buffer.m_130136_(MAX_JSON_CHARS));
    }

    public static void handle(
            SaveBagSettingsPacket packet,
            Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Marked handled before any checks, so the early return below needs no extra call.
        context.setPacketHandled(true);
        ServerPlayer player = context.getSender();
        // A null sender means the packet did not come from a player connection; those packets and
        // client-bound ones are ignored.
        if (player == null || context.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            return;
        }

        context.enqueueWork(() -> {
            // Unlike the later checks, missing permission is answered with a translated chat
            // message rather than a failure packet.
            if (!LootEditorAccess.canEdit(player)) {
                player.m_213846_(
                        Component.m_237115_("message.bountybags.no_edit_permission"));
                return;
            }
            BagType bag = BagType.byId(packet.bagId);
            if (bag == null) {
                LootEditorNetwork.sendFailure(player, "Unknown bag type.");
                return;
            }

            try {
                // Malformed JSON makes Gson throw, which lands in the catch below, and the
                // exception text is forwarded to the player.
                BagSettings settings = LootDefinitionStore.gson().fromJson(
                        packet.json,
                        BagSettings.class);
                List<String> errors = LootDefinitionStore.get(player.f_8924_)
                        .updateSettings(bag, settings);
                // All errors are joined with single spaces into one message, so the two errors
                // "A." and "B." become "Settings were not saved: A. B.".
                if (!errors.isEmpty()) {
                    LootEditorNetwork.sendFailure(
                            player,
                            "Settings were not saved: " + String.join(" ", errors));
                    return;
                }
                LOGGER.info(
                        "Bounty Bags loot audit: {} ({}) saved the {} bag settings",
                        player.m_36316_().getName(),
                        player.m_20148_(),
                        bag.id());
                // Display names may have changed, so every client is resynced
                LootEditorNetwork.sendClientSyncToAll(player.f_8924_);
                String message = bag.displayName() + " bag settings saved.";
                player.m_213846_(Component.m_237113_(message));
                LootEditorNetwork.sendSnapshot(player, bag.id(), true, message);
            } catch (Exception exception) {
                LootEditorNetwork.sendFailure(
                        player,
                        "Settings were not saved: " + exception.getMessage());
            }
        });
    }
}
