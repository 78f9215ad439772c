package com.example.lootbag;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Sliding-window tracker behind the {@code maxBagsPerPlayerPerMinute} config.
 *
 * <p>State is kept in memory only and is not persisted, so a server restart resets every player's budget.
 */
final class DropRateLimiter {

    /**
     * 20 ticks * 60 = 1200 ticks of game time. Lag or a paused server stretches this beyond one
     * real minute.
     */
    private static final long WINDOW_TICKS = 20L * 60;

    /**
     * The concurrent map only guards the map itself. Each per-player ArrayDeque is unsynchronized,
     * so calls for one player must stay on one thread.
     */
    private static final Map<UUID, Deque<Long>> RECENT_DROPS = new ConcurrentHashMap<>();

    private DropRateLimiter() {}

    /** Whether the player has exhausted the configured budget as of {@code gameTime}. */
    static boolean isCapped(ServerPlayer player, long gameTime) {
        int cap = BountyBagsConfig.MAX_BAGS_PER_PLAYER_PER_MINUTE.get();
        if (cap <= 0) {
            return false;
        }
        Deque<Long> drops = RECENT_DROPS.get(player.m_20148_());
        // Returns early without creating an entry, so checks alone never grow the map.
        if (drops == null) {
            return false;
        }
        prune(drops, gameTime);
        // Example with cap 3: drops at ticks 0, 100 and 200 are capped at 1199. At 1200 the tick-0
        // entry is pruned, leaving 2, so the player is no longer capped.
        return drops.size() >= cap;
    }

    /** Records one regular bag drop for the player. No-op when the cap is off. */
    static void record(ServerPlayer player, long gameTime) {
        if (BountyBagsConfig.MAX_BAGS_PER_PLAYER_PER_MINUTE.get() <= 0) {
            return;
        }
        // Does not check the cap itself; callers must call isCapped first.
        Deque<Long> drops = RECENT_DROPS.computeIfAbsent(player.m_20148_(), id -> new ArrayDeque<>());
        prune(drops, gameTime);
        drops.addLast(gameTime);
    }

    /** Removes the tracking entry for a player. */
    static void forget(UUID player) {
        // Without this call, a departed player's deque stays in the map, even when it is empty.
        RECENT_DROPS.remove(player);
    }

    // Discards entries older than the window, and entries from the future (game time moved backwards).
    private static void prune(Deque<Long> drops, long gameTime) {
        while (!drops.isEmpty()
            && (gameTime - drops.peekFirst() >= WINDOW_TICKS || drops.peekFirst() > gameTime)) {
            drops.pollFirst();
        }
    }
}
