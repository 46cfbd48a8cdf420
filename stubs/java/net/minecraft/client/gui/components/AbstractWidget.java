// Minecraft stand-in.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    private int width;
    private int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    /**
     * Minecraft's constructor also takes x, y, width and height; here they stay at 0 until
     * setBounds.
     */
    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    protected void setMessage(Component message) {
        this.message = message;
    }

    protected void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void onPress();
}
