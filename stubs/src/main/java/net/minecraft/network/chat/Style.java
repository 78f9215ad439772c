// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public record Style(@Nullable ChatFormatting getColor) {
}
