// Minecraft stand-in.
package net.minecraft.server.level;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;

public class ServerPlayer {
    private final String name;
    private final ServerLevel level;
    // The player's client: which payload types it receives, and where they arrive, decoded.
    public final Predicate<CustomPacketPayload.Type<?>> receives;
    public final Consumer<CustomPacketPayload> client;

    public ServerPlayer(String name, ServerLevel level, Predicate<CustomPacketPayload.Type<?>> receives,
                        Consumer<CustomPacketPayload> client) {
        this.name = name;
        this.level = level;
        this.receives = receives;
        this.client = client;
    }

    public NameAndId nameAndId() {
        return new NameAndId(name);
    }

    public Permissions permissions() {
        // Any name in the operator set counts as gamemaster; operator levels play no part here.
        return new Permissions(level.getServer().operators.contains(name));
    }

    public ServerLevel level() {
        return level;
    }
}
