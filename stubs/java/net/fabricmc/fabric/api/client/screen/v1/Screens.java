// Fabric API stand-in.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    // The screen's own live list: what is removed or added here is what the screen shows.
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return screen.widgets;
    }

    public static Minecraft getMinecraft(Screen screen) {
        return screen.minecraft;
    }
}
