// Minecraft stand-in.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    // The scaled size of a default window at GUI scale 2.
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    private final Minecraft client;
    public Screen screen;

    public Gui(Minecraft client) {
        this.client = client;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(client, WIDTH, HEIGHT);
        }
    }
}
