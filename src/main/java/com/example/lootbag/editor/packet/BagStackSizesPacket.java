/*
 * Carries one stack size per bag type from server to client. Encode writes the array length and
 * then each size with m_130130_, and decode reads them back with m_130242_. Handle applies the
 * sizes on the client, and drops packets that travel in any other direction.
 */
package com.example.lootbag.editor.packet;

import com.example.lootbag.loot.BagStackSizes;
import com.example.lootbag.loot.BagType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record BagStackSizesPacket(int[] sizes) {

    public static void encode(BagStackSizesPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.sizes.length);
        for (int size : packet.sizes) {
            buffer.m_130130_(size);
        }
    }

    public static BagStackSizesPacket decode(FriendlyByteBuf buffer) {
        int length = buffer.m_130242_();
        // One stack size per bag type, in declaration order
        if (length != BagType.values().length) {
            throw new IllegalArgumentException("Invalid Bounty Bags stack size packet.");
        }
        // The count is checked before this array is built, so a wrong count never allocates it.
        int[] sizes = new int[length];
        for (int index = 0; index < length; index++) {
            sizes[index] = buffer.m_130242_();
        }
        return new BagStackSizesPacket(sizes);
    }

    public static void handle(
            BagStackSizesPacket packet,
            Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The packet is marked handled first, so one dropped for its direction still counts as
        // handled.
        context.setPacketHandled(true);
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            return;
        }
        // enqueueWork moves the apply onto the main thread, and DistExecutor reaches
        // BagStackSizes.apply only on the physical client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> BagStackSizes.apply(packet.sizes)));
    }
}
