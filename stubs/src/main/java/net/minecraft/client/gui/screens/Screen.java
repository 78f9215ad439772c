// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() { return f_96539_; }

    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_6574_(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() { widgets.clear(); }

    public void m_280273_(GuiGraphics graphics) {}

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.f_93624_) widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public List<AbstractWidget> widgets() { return List.copyOf(widgets); }

    /** The visible widgets whose label is the text. */
    public List<AbstractWidget> widgets(String label) {
        return widgets.stream().filter(w -> w.f_93624_ && w.getMessage().getString().equals(label)).toList();
    }

    /** A click on the first visible button with the label; refused unless it is active. */
    public void click(String label) {
        // This label lookup and press has no counterpart in the game's Screen, and neither do
        // widgets(String) or widgets(). After the press it also calls NetworkEvent.runQueuedWork
        // before returning.
        Button button = widgets(label).stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst()
                .orElseThrow(() -> new IllegalStateException("No button \"" + label + "\" on " + getClass().getSimpleName()));
        if (!button.f_93623_) throw new IllegalStateException("Button \"" + label + "\" is not active");
        button.onPress();
        NetworkEvent.runQueuedWork();
    }
}
