/*
 * Sends the display name of every bag type from server to client, one string per BagType, and
 * applies the names on the client through BagDisplayNames. encode writes a count followed by each
 * name. decode rejects any count other than the number of BagType constants, so both sides must
 * have the same bag types.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.loot.BagDisplayNames;
import com.example.lootbag.loot.BagType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record BagNamesPacket(String[] names) {
    /**
     * Limit used both when writing and when reading each name; the two must agree.
     */
    private static final int MAX_NAME_LENGTH = 48;

    public static void encode(BagNamesPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.names.length);
        for (String name : packet.names) {
            // A null name is sent as an empty string, so the client never receives null.
            buffer.m_130072_(name == null ? "" : name, MAX_NAME_LENGTH);
        }
    }

    public static BagNamesPacket decode(FriendlyByteBuf buffer) {
        int length = buffer.m_130242_();
        // One name per bag type, in declaration order
        if (length != BagType.values().length) {
            throw new IllegalArgumentException("Invalid Bounty Bags name packet.");
        }
        String[] names = new String[length];
        for (int index = 0; index < length; index++) {
            names[index] = buffer.m_130136_(MAX_NAME_LENGTH);
        }
        return new BagNamesPacket(names);
    }

    public static void handle(
            BagNamesPacket packet,
            Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.setPacketHandled(true);
        // Only client-bound packets are applied; one that arrives at the server is ignored.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            return;
        }
        // Runs on the main thread and only on the client distribution, so BagDisplayNames is never
        // reached on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> BagDisplayNames.apply(packet.names)));
    }
}
