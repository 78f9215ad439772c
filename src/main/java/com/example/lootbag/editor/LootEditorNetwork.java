/*
 * Owns the loot editor's network channel and the helpers that send its packets. register must run
 * before any send, and it gives out ids from a counter in a fixed order, so every side must
 * register the same way. Server-side helpers send snapshots, failures, stack sizes and bag names
 * to one player or to every online player. Client-side helpers send edits to the server: loot pool
 * JSON is split by TextTransfer into numbered chunks that share one transfer id, while bag
 * settings travel as a single packet.
 */
package com.example.lootbag.editor;

import com.example.lootbag.editor.packet.AdminActionPacket;
import com.example.lootbag.editor.packet.BagNamesPacket;
import com.example.lootbag.editor.packet.BagStackSizesPacket;
import com.example.lootbag.editor.packet.SaveBagSettingsPacket;
import com.example.lootbag.editor.packet.SaveLootPoolPacket;
import com.example.lootbag.editor.packet.SaveResultPacket;
import com.example.lootbag.editor.packet.SnapshotPacket;
import com.example.lootbag.loot.LootDefinitionStore;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class LootEditorNetwork {
    private static final String PROTOCOL = "4";
    /**
     * The client and server predicates both accept only the exact string "4", so a peer reporting
     * any other version fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bountybags", "loot_editor"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );

    /**
     * Each registerMessage call takes the current value of this counter and then increments it.
     */
    private static int packetId;

    private LootEditorNetwork() {
    }

    public static void register() {
        // In this order the ids run from 0 to 6, SnapshotPacket first and SaveBagSettingsPacket
        // last. Reordering or inserting a line changes the ids of every line after it.
        CHANNEL.registerMessage(packetId++, SnapshotPacket.class, SnapshotPacket::encode, SnapshotPacket::decode, SnapshotPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SaveLootPoolPacket.class, SaveLootPoolPacket::encode, SaveLootPoolPacket::decode, SaveLootPoolPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, AdminActionPacket.class, AdminActionPacket::encode, AdminActionPacket::decode, AdminActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, BagStackSizesPacket.class, BagStackSizesPacket::encode, BagStackSizesPacket::decode, BagStackSizesPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SaveResultPacket.class, SaveResultPacket::encode, SaveResultPacket::decode, SaveResultPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, BagNamesPacket.class, BagNamesPacket::encode, BagNamesPacket::decode, BagNamesPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SaveBagSettingsPacket.class, SaveBagSettingsPacket::encode, SaveBagSettingsPacket::decode, SaveBagSettingsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void sendSnapshot(ServerPlayer player, String selectedBag, boolean requestEditMode) {
        // Sends an empty notice.
        sendSnapshot(player, selectedBag, requestEditMode, "");
    }

    public static void sendSnapshot(ServerPlayer player, String selectedBag, boolean requestEditMode, String notice) {
        SnapshotPacket.send(player, selectedBag, requestEditMode, notice);
    }

    public static void sendSaveToServer(String bagId, String json) {
        // For example, a 20,000-character JSON splits into chunks of 8,000, 8,000 and 4,000
        // characters. These go out as three packets with one new id, indices 0, 1 and 2, and total
        // 3. An empty JSON still sends one packet with an empty part.
        List<String> parts = TextTransfer.split(json);
        int id = TextTransfer.newTransferId();
        // Chunks are sent in index order, which TextTransfer.Assembler requires because it rejects
        // any index other than the next one expected.
        for (int index = 0; index < parts.size(); index++) {
            CHANNEL.sendToServer(new SaveLootPoolPacket(bagId, id, index, parts.size(), parts.get(index)));
        }
    }

    public static void sendFailure(ServerPlayer player, String message) {
        // The message goes to the player's chat and also as a SaveResultPacket.
        player.m_213846_(Component.m_237113_(message));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SaveResultPacket(message));
    }

    public static void sendBagStackSizes(ServerPlayer player) {
        // The values come from the store for the player's own server.
        int[] values = LootDefinitionStore.get(player.f_8924_).stackSizes();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BagStackSizesPacket(values));
    }

    public static void sendBagStackSizesToAll(MinecraftServer server) {
        // Each player in the m_6846_().m_11314_() list gets a separate packet.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendBagStackSizes(player);
        }
    }

    public static void sendBagNames(ServerPlayer player) {
        String[] names = LootDefinitionStore.get(player.f_8924_).displayNames();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BagNamesPacket(names));
    }

    /**
     * Both login and reload use this, and it sends stack sizes before names.
     */
    public static void sendClientSync(ServerPlayer player) {
        sendBagStackSizes(player);
        sendBagNames(player);
    }

    public static void sendClientSyncToAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendClientSync(player);
        }
    }

    public static void sendSettingsToServer(String bagId, String json) {
        // Settings are not chunked, so the whole JSON must fit in one packet.
        CHANNEL.sendToServer(new SaveBagSettingsPacket(bagId, json));
    }
}
