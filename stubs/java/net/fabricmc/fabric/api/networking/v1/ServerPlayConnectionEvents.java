// Fabric API stand-in.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();

    private ServerPlayConnectionEvents() {
    }

    public interface Join {
        /**
         * Both are Connection here, unlike Fabric API's play handler and PacketSender.
         */
        void onPlayReady(Connection handler, Connection sender, MinecraftServer server);
    }
}
