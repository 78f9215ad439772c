// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.server.permission;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionDynamicContext;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/** The default permission handler: a gathered node answers through its default resolver. */
public final class PermissionAPI {
    private static final Set<PermissionNode<?>> NODES = new HashSet<>();

    private PermissionAPI() {
    }

    /** At server start: gathers the nodes that listeners of PermissionGatherEvent.Nodes add. */
    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(event);
        NODES.clear();
        NODES.addAll(event.getNodes());
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!NODES.contains(node)) throw new IllegalStateException("Unregistered permission node " + node.getNodeName());
        return node.getDefaultResolutionValue(player, player.m_20148_(), context);
    }
}
