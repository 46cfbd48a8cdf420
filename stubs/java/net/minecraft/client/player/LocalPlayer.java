// Minecraft stand-in.
package net.minecraft.client.player;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final PrintStream out;

    public LocalPlayer(PrintStream out) {
        this.out = out;
    }

    /**
     * Printed to the given stream instead of shown in chat.
     */
    public void sendSystemMessage(Component message) {
        out.println("[chat] " + message.getString());
    }
}
