// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Draws nothing. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }
    public void m_280137_(Font font, String text, int x, int y, int color) {}
    public void m_280653_(Font font, Component text, int x, int y, int color) {}
    public int m_280488_(Font font, String text, int x, int y, int color) { return x + font.m_92895_(text); }
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {}
}
