// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        /**
         * Duplicate nodes are kept here, while Forge throws on a duplicate node.
         */
        public void addNodes(PermissionNode<?>... added) { nodes.addAll(List.of(added)); }

        public Collection<PermissionNode<?>> getNodes() { return nodes; }
    }
}
