/*
 * Registers the /bountybags command tree, along with the server and player events that keep
 * clients and the loot definition store in step. view and edit both route to open, which rechecks
 * view access and the bag id before asking LootEditorNetwork to send a snapshot. edit, stats and
 * reload are also gated by LootEditorAccess.canEdit. Logging in pushes stack sizes and bag names
 * to the player, and logging out calls SaveLootPoolPacket.forget with the player's m_20148_ value.
 * The store is fetched at server start and closed at stop.
 */
package com.example.lootbag.editor;

import com.example.lootbag.editor.packet.SaveLootPoolPacket;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bountybags")
public final class LootEditorCommands {
    private LootEditorCommands() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // view has no requires clause, so every source sees it and open decides access. The forms
        // without a bag argument pass an empty string, which means no bag is chosen.
        event.getDispatcher().register(
                Commands.m_82127_("bountybags")
                        .then(Commands.m_82127_("view")
                                .executes(context -> open(context.getSource().m_81375_(), "", false))
                                .then(Commands.m_82129_("bag", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(BagType.ids(), builder))
                                        .executes(context -> open(context.getSource().m_81375_(), StringArgumentType.getString(context, "bag"), false))))
                        .then(Commands.m_82127_("edit")
                                .requires(LootEditorAccess::canEdit)
                                .executes(context -> open(context.getSource().m_81375_(), "", true))
                                .then(Commands.m_82129_("bag", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(BagType.ids(), builder))
                                        .executes(context -> open(context.getSource().m_81375_(), StringArgumentType.getString(context, "bag"), true))))
                        .then(Commands.m_82127_("stats")
                                .requires(LootEditorAccess::canEdit)
                                .executes(context -> {
                                    // Prints a header, then one line per BagType with its dropped
                                    // and opened counts, in BagType.values() order.
                                    LootDefinitionStore store = LootDefinitionStore.get(context.getSource().m_81377_());
                                    context.getSource().m_288197_(() -> Component.m_237115_("message.bountybags.stats_header"), false);
                                    for (BagType bag : BagType.values()) {
                                        // The counts are read into locals before the message
                                        // lambda is built, so the lambda captures fixed values.
                                        long dropped = store.dropped(bag);
                                        long opened = store.opened(bag);
                                        context.getSource().m_288197_(() -> Component.m_237110_("message.bountybags.stats_line",
                                                bag.displayName(), dropped, opened), false);
                                    }
                                    // Returns 1 as the command result.
                                    return 1;
                                }))
                        .then(Commands.m_82127_("reload")
                                .requires(LootEditorAccess::canEdit)
                                .executes(context -> {
                                    // After definitions are re-read from disk, every online player
                                    // is resynced so their stack sizes and names follow the
                                    // reloaded data.
                                    LootDefinitionStore.get(context.getSource().m_81377_()).reloadFromDisk();
                                    LootEditorNetwork.sendClientSyncToAll(context.getSource().m_81377_());
                                    // This passes true as the second argument, where stats passes
                                    // false.
                                    context.getSource().m_288197_(() -> Component.m_237115_("message.bountybags.reloaded"), true);
                                    return 1;
                                }))
        );
    }

    private static int open(ServerPlayer player, String bagId, boolean editMode) {
        // This check also runs for edit, because view has no requires clause and both paths share
        // this method. A player who fails it gets a message, and the command returns 0.
        if (!LootEditorAccess.canView(player)) {
            player.m_213846_(Component.m_237115_("message.bountybags.no_view_permission"));
            return 0;
        }
        // An empty id skips the lookup. A non-empty id must match a BagType; for example,
        // "/bountybags view foo" with no bag "foo" tells the player the id is unknown, returns 0
        // and sends no snapshot.
        if (!bagId.isEmpty() && BagType.byId(bagId) == null) {
            player.m_213846_(Component.m_237110_("message.bountybags.unknown_bag", bagId));
            return 0;
        }
        LootEditorNetwork.sendSnapshot(player, bagId, editMode);
        return 1;
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Calls get once at startup and discards the result.
        LootDefinitionStore.get(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LootEditorNetwork.sendClientSync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SaveLootPoolPacket.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LootDefinitionStore.close(event.getServer());
    }
}
