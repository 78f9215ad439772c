/*
 * Decides who may view or edit through the loot editor. One boolean permission node is built when
 * the class loads and is registered with the Forge permission system through the gather event.
 * canEdit accepts a player who passes the server check on m_36316_ or who is granted the node, and
 * judges non-player command sources by permission level alone. canView also lets anyone view when
 * a config switch allows it.
 */
package com.example.lootbag.editor;

import com.example.lootbag.BountyBagsConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

@Mod.EventBusSubscriber(modid = "bountybags")
public final class LootEditorAccess {
    public static final PermissionNode<Boolean> EDIT_PERMISSION = createEditPermission();

    private LootEditorAccess() {
    }

    private static PermissionNode<Boolean> createEditPermission() {
        PermissionNode<Boolean> permission = new PermissionNode<>(
                "bountybags",
                "admin.edit",
                PermissionTypes.BOOLEAN,
                (player, uuid, context) -> player != null
                        && player.m_20310_(BountyBagsConfig.LOOT_EDITOR_PERMISSION_LEVEL.get())
        );
        permission.setInformation(
                Component.m_237113_("Edit Bounty Bags loot"),
                Component.m_237113_("Allows opening and saving changes through the Bounty Bags loot editor.")
        );
        return permission;
    }

    public static boolean canEdit(ServerPlayer player) {
        // The permission API is only queried when the first check fails, because ||
        // short-circuits.
        return player.f_8924_.m_7779_(player.m_36316_()) || PermissionAPI.getPermission(player, EDIT_PERMISSION);
    }

    public static boolean canEdit(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            return canEdit(player);
        }
        // A source whose entity is not a ServerPlayer falls back to m_6761_ with the same
        // configured level that the node's default uses.
        return source.m_6761_(BountyBagsConfig.LOOT_EDITOR_PERMISSION_LEVEL.get());
    }

    public static boolean canView(ServerPlayer player) {
        return BountyBagsConfig.ALLOW_PUBLIC_LOOT_VIEW.get() || canEdit(player);
    }

    @SubscribeEvent
    public static void gatherPermissions(PermissionGatherEvent.Nodes event) {
        event.addNodes(EDIT_PERMISSION);
    }
}
