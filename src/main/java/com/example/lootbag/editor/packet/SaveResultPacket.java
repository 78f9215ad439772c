/*
 * Delivers a failure message from server to client, where ClientLootEditor.showFailure displays
 * it. The 1024 limit is applied in both encode and decode.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.client.ClientLootEditor;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public record SaveResultPacket(String message) {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void encode(SaveResultPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.message, 1024);
    }

    public static SaveResultPacket decode(FriendlyByteBuf buffer) {
        return new SaveResultPacket(buffer.m_130136_(1024));
    }

    public static void handle(SaveResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.setPacketHandled(true);
        // A copy that arrives at the server is logged and ignored.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            LOGGER.warn("Ignored a Bounty Bags result packet that arrived in the wrong direction.");
            return;
        }
        // Runs on the main thread and only on the client distribution, so ClientLootEditor is
        // never reached on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLootEditor.showFailure(packet.message)));
    }
}
