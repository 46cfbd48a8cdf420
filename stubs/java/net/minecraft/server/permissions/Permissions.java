// Minecraft stand-in.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final String COMMANDS_GAMEMASTER = "commands.gamemaster";

    private final boolean gamemaster;

    public Permissions(boolean gamemaster) {
        this.gamemaster = gamemaster;
    }

    public boolean hasPermission(String permission) {
        return gamemaster && COMMANDS_GAMEMASTER.equals(permission);
    }
}
