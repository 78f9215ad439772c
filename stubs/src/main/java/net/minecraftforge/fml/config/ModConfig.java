// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type getType, ForgeConfigSpec getSpec, String getModId, String getFileName) {
    public enum Type { COMMON, CLIENT, SERVER }
}
