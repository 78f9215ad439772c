// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Draws nothing; it only notes the text that a frame would show. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();

    public List<String> text() { return text; }
    public PoseStack m_280168_() { return pose; }
    public void m_280137_(Font font, String text, int x, int y, int color) { this.text.add(text); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { this.text.add(text.getString()); }
    public int m_280488_(Font font, String text, int x, int y, int color) { this.text.add(text); return x + font.m_92895_(text); }
    public void m_280480_(ItemStack stack, int x, int y) {}
    /**
     * Records the text whole; the game wraps it into lines.
     */
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) { this.text.add(text.getString()); }
}
