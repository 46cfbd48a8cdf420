/*
 * Decides whether a player may change the server config. It returns true for the owner of a
 * singleplayer world or for any player holding the gamemaster command permission. The networking
 * code uses it both to gate apply requests and to set the editable flag in snapshots.
 */
package kmv.wetmud.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

final class ConfigEditAuthorization {
    private ConfigEditAuthorization() {
    }

    static boolean mayEdit(ServerPlayer player, MinecraftServer server) {
        return server.isSingleplayerOwner(player.nameAndId())
                || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
