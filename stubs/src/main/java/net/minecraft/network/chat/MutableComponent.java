// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text, or a translation key with its arguments, and a colour. */
public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private Style style = new Style(null);

    MutableComponent(@Nullable String text, @Nullable String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        style = new Style(formatting);
        return this;
    }

    @Override public Style getStyle() { return style; }
    @Override public String getString() { return text != null ? text : Language.translate(key, args); }
    @Override public String toString() { return getString(); }
}
