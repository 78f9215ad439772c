// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.server.permission.nodes;

public class PermissionDynamicContext<T> {
}
