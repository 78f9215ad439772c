/*
 * Static helpers that fit a string into a pixel width: fit truncates it and adds an ellipsis,
 * while drawCenteredFitted draws it scaled down, never above 1.
 */
package com.example.lootbag.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class GuiText {
    private GuiText() {
    }

    static String fit(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        // The cut leaves room for the ellipsis; e.g. maxWidth 100 with a 9-wide "..." keeps 91
        // pixels of text.
        return font.m_92834_(text, Math.max(0, maxWidth - font.m_92895_("..."))) + "...";
    }

    static void drawCenteredFitted(GuiGraphics graphics, Font font, String text, int centerX, int y, int maxWidth, int color) {
        float scale = Math.min(1.0F, (float) Math.max(1, maxWidth) / Math.max(1, font.m_92895_(text)));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280137_(font, text, 0, 0, color);
        graphics.m_280168_().m_85849_();
    }
}
