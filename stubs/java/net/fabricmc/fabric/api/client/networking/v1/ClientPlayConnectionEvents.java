// Fabric API stand-in.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public final class ClientPlayConnectionEvents {
    public static final Event<Listener> INIT = new Event<>();
    public static final Event<Listener> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {
    }

    /**
     * INIT and DISCONNECT share this listener here; Fabric API gives each event its own interface.
     */
    public interface Listener {
        void onPlayConnection(Connection handler, Minecraft client);
    }
}
