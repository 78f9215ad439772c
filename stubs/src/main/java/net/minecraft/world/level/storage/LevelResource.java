// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.level.storage;

public record LevelResource(String getId) {
    public static final LevelResource f_78182_ = new LevelResource(".");
}
