/*
 * Shows a screen on a given client through its gui.setScreen; used only statically, and it has no
 * instances.
 */
package kmv.wetmud.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenOpener {
    private ScreenOpener() {
    }

    public static void open(Minecraft client, Screen screen) {
        client.gui.setScreen(screen);
    }
}
