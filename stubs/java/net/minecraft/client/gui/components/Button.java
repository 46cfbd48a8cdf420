// Minecraft stand-in: a button is its own builder here.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress handler;

    private Button(Component message, OnPress handler) {
        super(message);
        this.handler = handler;
    }

    public static Button builder(Component message, OnPress handler) {
        return new Button(message, handler);
    }

    public Button bounds(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        return this;
    }

    /**
     * Without bounds the size stays 0x0; Minecraft's builder defaults to 150x20.
     */
    public Button build() {
        return this;
    }

    @Override
    public void onPress() {
        handler.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
