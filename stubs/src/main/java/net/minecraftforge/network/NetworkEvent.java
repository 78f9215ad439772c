// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private static final Queue<Runnable> QUEUED_WORK = new ArrayDeque<>();

    /** The game's next ticks: runs the queued work until none is left (a reply may queue more). Each host action ends with it. */
    public static void runQueuedWork() {
        for (Runnable work = QUEUED_WORK.poll(); work != null; work = QUEUED_WORK.poll()) work.run();
    }

    public static class Context {
        private final NetworkDirection direction;
        @Nullable private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent a packet to the server; null on the client. */
        @Nullable public ServerPlayer getSender() { return sender; }

        /** The side's game thread runs the work on a later tick, after the host action that led to it has returned. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            QUEUED_WORK.add(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
