// Fabric API stand-in.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second receiver for the same type silently replaces the first here; Fabric keeps the
        // first and returns false.
        RECEIVERS.put(type, handler);
    }

    // True only when the player's client registered a receiver for the type.
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.receives.test(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.client.accept(PayloadTypeRegistry.clientboundPlay().cross(payload));
    }

    // Hands a payload a client sent to the server's receiver for its type.
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type()))
                .receive(payload, new Context(player.level().getServer(), player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
