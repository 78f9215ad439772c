/*
 * Sends the server's loot definitions to one player as JSON split into parts, then rebuilds the
 * text on the client and opens the loot editor with it. send serialises the store's snapshot,
 * splits it with TextTransfer and sends one packet per part, all sharing a transfer id and the
 * part count. handle feeds each part to a single client-side assembler. Once the text is complete
 * it calls ClientLootEditor.open with the editable flag, selected bag and notice carried by the
 * completing part.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.client.ClientLootEditor;
import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.TextTransfer;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public record SnapshotPacket(
        int transfer,
        int index,
        int count,
        String part,
        boolean editable,
        String selectedBag,
        String notice) {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One assembler shared by every snapshot transfer this client receives, each transfer marked
     * with the id chosen in send.
     */
    private static final TextTransfer.Assembler CLIENT_ASSEMBLER =
            new TextTransfer.Assembler();

    public static void send(
            ServerPlayer player,
            String selectedBag,
            boolean requestEditMode,
            String notice) {
        // Edit mode needs both the request and the permission; a request from a player that
        // canEdit rejects yields false, and snapshot(false) is serialised.
        boolean editable = requestEditMode && LootEditorAccess.canEdit(player);
        String json = LootDefinitionStore.compactGson().toJson(
                LootDefinitionStore.get(player.f_8924_).snapshot(editable));
        // The snapshot is split into chunks that the client reassembles
        List<String> parts = TextTransfer.split(json);
        // A new id for this transfer, repeated in every part.
        int transfer = TextTransfer.newTransferId();
        for (int index = 0; index < parts.size(); index++) {
            // For a snapshot split into 3 parts, packets with index 0, 1 and 2 and count 3 go to
            // this player only; a null selected bag or notice is sent as an empty string.
            LootEditorNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SnapshotPacket(
                            transfer,
                            index,
                            parts.size(),
                            parts.get(index),
                            editable,
                            selectedBag == null ? "" : selectedBag,
                            notice == null ? "" : notice));
        }
    }

    public static void encode(SnapshotPacket packet, FriendlyByteBuf buffer) {
        // Field order and the 16000, 64 and 512 limits must match decode exactly.
        buffer.m_130130_(packet.transfer);
        buffer.m_130130_(packet.index);
        buffer.m_130130_(packet.count);
        buffer.m_130072_(packet.part, 16000);
        buffer.writeBoolean(packet.editable);
        buffer.m_130072_(packet.selectedBag, 64);
        buffer.m_130072_(packet.notice, 512);
    }

    public static SnapshotPacket decode(FriendlyByteBuf buffer) {
        return new SnapshotPacket(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130136_(16000),
                buffer.readBoolean(),
                buffer.m_130136_(64),
                buffer.m_130136_(512));
    }

    public static void handle(SnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.setPacketHandled(true);
        // Only client-bound packets are applied; one that arrives at the server is logged and
        // ignored.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            LOGGER.warn("Ignored a Bounty Bags snapshot packet that arrived in the wrong direction.");
            return;
        }
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            try {
                String json = CLIENT_ASSEMBLER.accept(packet.transfer, packet.index, packet.count, packet.part);
                // A null result means the transfer is not complete yet, so the editor opens only
                // after the last part.
                if (json != null) {
                    ClientLootEditor.open(json, packet.editable, packet.selectedBag, packet.notice);
                }
            } catch (IllegalArgumentException e) {
                // A damaged part is logged and dropped, and the editor is not opened for it.
                LOGGER.warn("Discarded a damaged Bounty Bags snapshot: {}", e.getMessage());
            }
        }));
    }
}
