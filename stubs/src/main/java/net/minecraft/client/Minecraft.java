// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

/** The one game client, connected as the local player; screens get a fixed GUI size of 427 x 240. */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    @Nullable public Screen f_91080_;
    public final Font font = new Font();
    private final ServerPlayer player;

    private Minecraft(ServerPlayer player) {
        this.player = player;
    }

    @Nullable public static Minecraft m_91087_() { return instance; }

    public static void connect(ServerPlayer player) { instance = new Minecraft(player); }

    public static void disconnect() { instance = null; }

    /** The local player, as the server knows it. */
    public ServerPlayer player() { return player; }

    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Renders the open screen once, drawing nothing; answers the text the frame shows. */
    public List<String> renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, 0.0F);
        return graphics.text();
    }
}
