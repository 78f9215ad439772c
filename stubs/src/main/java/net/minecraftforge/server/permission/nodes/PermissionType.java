// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.server.permission.nodes;

public record PermissionType<T>(Class<T> typeToken, String typeName) {
}
