// Minecraft stand-in: records what a screen draws instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public final List<AbstractWidget> widgets = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(String.format("\"%s\" at %d,%d colour %08X", text.getString(), x, y, color));
    }
}
