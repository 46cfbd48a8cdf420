// Minecraft stand-in.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    // The owner of a singleplayer world, or null on a dedicated server.
    private final String singleplayerOwner;
    private final PlayerList playerList = new PlayerList();
    public final Set<String> operators = new HashSet<>();

    public MinecraftServer(String singleplayerOwner) {
        this.singleplayerOwner = singleplayerOwner;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return player.name().equals(singleplayerOwner);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    // The stand-in has one thread, so the task runs at once.
    public void execute(Runnable task) {
        task.run();
    }
}
