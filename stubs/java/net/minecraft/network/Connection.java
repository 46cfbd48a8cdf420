// Minecraft stand-in.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private final ServerPlayer player;

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
