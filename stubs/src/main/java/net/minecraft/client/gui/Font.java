// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.client.gui;

/** Plain metrics: 6 pixels a character, line height 9. */
public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return text.length() * 6; }

    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }
}
