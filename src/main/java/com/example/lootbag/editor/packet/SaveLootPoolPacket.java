/*
 * Uploads a whole loot pool for one bag from client to server in numbered parts, reassembles them
 * per player and saves the result. Each packet carries a transfer id, its index, the total count
 * and one piece of JSON text. On the main thread handle feeds each piece to the player's
 * TextTransfer.Assembler held in ASSEMBLERS. When the last piece completes the text, save parses
 * it as a LootPoolDefinition and applies it through LootDefinitionStore.update. It then replies
 * with a snapshot or with a failure message, and forget clears a player's pending assembler.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.TextTransfer;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootPoolDefinition;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record SaveLootPoolPacket(String bagId, int transfer, int index, int count, String part) {
    private static final Logger LOGGER = LogUtils.getLogger();
    // Per-player reassembly of chunked pool uploads
    private static final Map<UUID, TextTransfer.Assembler> ASSEMBLERS = new ConcurrentHashMap<>();

    /**
     * Removes the player's assembler together with any parts it holds; the next part from that
     * player starts a fresh assembler through computeIfAbsent.
     */
    public static void forget(UUID player) {
        ASSEMBLERS.remove(player);
    }

    public static void encode(SaveLootPoolPacket packet, FriendlyByteBuf buffer) {
        // Field order and the 64 and 16000 limits must match decode exactly.
        buffer.m_130072_(packet.bagId, 64); buffer.m_130130_(packet.transfer); buffer.m_130130_(packet.index); buffer.m_130130_(packet.count); buffer.m_130072_(packet.part, 16000);
    }

    public static SaveLootPoolPacket decode(FriendlyByteBuf buffer) {
        return new SaveLootPoolPacket(buffer.m_130136_(64), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130136_(16000));
    }

    public static void handle(SaveLootPoolPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get(); context.setPacketHandled(true); ServerPlayer player = context.getSender();
        if (player == null || context.getDirection() != NetworkDirection.PLAY_TO_SERVER) return;
        context.enqueueWork(() -> {
            if (!LootEditorAccess.canEdit(player)) {
                // Parts already held for this player are dropped, so they cannot be combined with
                // a later upload.
                ASSEMBLERS.remove(player.m_20148_());
                // The message goes out only for the first part, so a three-part upload (count 3)
                // produces one message, not three.
                if (packet.index == 0) player.m_213846_(Component.m_237115_("message.bountybags.no_edit_permission"));
                return;
            }
            String json;
            try {
                // One assembler per player UUID, created on that player's first part; damaged
                // input is reported by an IllegalArgumentException, which is caught below.
                json = ASSEMBLERS.computeIfAbsent(player.m_20148_(), id -> new TextTransfer.Assembler())
                        .accept(packet.transfer, packet.index, packet.count, packet.part);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Discarded a damaged Bounty Bags save from {}: {}",
                        player.m_36316_().getName(), e.getMessage());
                LootEditorNetwork.sendFailure(player, "Loot was not saved: the data arrived damaged. Please try again.");
                return;
            }
            // The assembler returns null until the last part has arrived
            if (json != null) save(player, packet.bagId, json);
        });
    }

    private static void save(ServerPlayer player, String bagId, String json) {
        // The bag id comes from the packet that completed the upload, and an unknown id is
        // reported back to the player.
        BagType bag = BagType.byId(bagId); if (bag == null) { LootEditorNetwork.sendFailure(player, "Unknown bag type."); return; }
        try {
            LootPoolDefinition replacement = LootDefinitionStore.gson().fromJson(json, LootPoolDefinition.class);
            // update returns validation errors; only an empty list lets the save continue to the
            // audit log and reply.
            List<String> errors = LootDefinitionStore.get(player.f_8924_).update(bag, replacement);
            if (!errors.isEmpty()) { LootEditorNetwork.sendFailure(player, "Loot was not saved: " + String.join(" ", errors)); return; }
            // The outcome count is read from the parsed replacement pool.
            LOGGER.info("Bounty Bags loot audit: {} ({}) saved the {} bag pool with {} outcomes", player.m_36316_().getName(), player.m_20148_(), bag.id(), replacement.entries.size());
            String message = bag.displayName() + " bag loot saved."; player.m_213846_(Component.m_237113_(message));
            LootEditorNetwork.sendSnapshot(player, bag.id(), true, message);
        } catch (Exception e) { LootEditorNetwork.sendFailure(player, "Loot was not saved: " + e.getMessage()); }
    }
}
