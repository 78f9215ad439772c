// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Loopback channel: each message is encoded into bytes and decoded again (so the size limits hold), then its
 * handler runs on the receiving side. The one game client is the local player's; what is sent to another
 * player is encoded and decoded only.
 */
public class SimpleChannel {
    private static final int MAX_TO_SERVER = 32767;
    private static final int MAX_TO_CLIENT = 1048576;

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Nothing is returned here, whereas Forge's registerMessage hands back the message's handler
     * entry.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        messages.put(type, new Message<>(index, encoder, decoder, handler, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        // The handler runs only for the local player's target, while Forge delivers to each player
        // the target names.
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, client != null && client.player() == target.player());
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, Minecraft.m_91087_().player(), true);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, @Nullable ServerPlayer sender, boolean handle) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalStateException("Unregistered message " + message.getClass() + " on " + name);
        if (registered.direction().isPresent() && registered.direction().get() != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        int limit = direction == NetworkDirection.PLAY_TO_SERVER ? MAX_TO_SERVER : MAX_TO_CLIENT;
        if (buffer.readableBytes() > limit) throw new IllegalArgumentException("Payload may not be larger than " + limit + " bytes");
        buffer.m_130242_();
        M decoded = registered.decoder().apply(buffer);
        if (!handle) return;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs inside the send call here, whereas Forge runs it on the network thread
        // once the packet arrives.
        registered.handler().accept(decoded, () -> context);
    }
}
