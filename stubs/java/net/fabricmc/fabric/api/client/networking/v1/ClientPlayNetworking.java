// Fabric API stand-in.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Replaces any receiver already set for the type; Fabric API keeps the first and returns
        // false.
        RECEIVERS.put(type, handler);
    }

    // True only while connected to a server that registered a receiver for the type.
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().connection != null && ServerPlayNetworking.RECEIVERS.containsKey(type);
    }

    public static void send(CustomPacketPayload payload) {
        // Delivers within this call, after a codec round trip, rather than queuing a packet as
        // Fabric API does.
        ServerPlayNetworking.receive(Minecraft.getInstance().connection.getPlayer(),
                PayloadTypeRegistry.serverboundPlay().cross(payload));
    }

    // Hands a payload the server sent to this client's receiver for its type.
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type()))
                .receive(payload, new Context(client, client.player));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
