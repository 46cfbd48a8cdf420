/*
 * Links the client's connection lifecycle and incoming config snapshots to WetNMuddyConfigManager.
 * A connection start and a disconnect each notify the manager. Each ConfigSnapshotPayload is
 * passed to the client thread, stored with its revision and edit flag, and turned into a chat
 * message that matches its status.
 */
package kmv.wetmud.client;

import kmv.wetmud.config.WetNMuddyConfigManager;
import kmv.wetmud.network.ConfigSnapshotPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.chat.Component;

final class WetNMuddyClientNetworking {
    private WetNMuddyClientNetworking() {
    }

    static void initialize() {
        ClientPlayConnectionEvents.INIT.register((handler, client) -> WetNMuddyConfigManager.beginRemoteConnection());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> WetNMuddyConfigManager.disconnectRemote());
        ClientPlayNetworking.registerGlobalReceiver(ConfigSnapshotPayload.TYPE,
            (payload, context) -> context.client().execute(() -> accept(payload, context)));
    }

    private static void accept(ConfigSnapshotPayload payload, ClientPlayNetworking.Context context) {
        // A snapshot without a config is not stored; the player is told, and whatever state the
        // manager already holds is left alone.
        if (payload.config() == null) {
            context.player().sendSystemMessage(Component.literal(
                "Wet n Muddy rejected an invalid config snapshot."));
            return;
        }

        WetNMuddyConfigManager.acceptRemote(payload.config(), payload.revision(), payload.editable());
        // The switch covers every status; SYNC yields null, so a plain sync updates state without
        // a chat line.
        Component message = switch (payload.status()) {
            case APPLIED -> Component.literal("Wet n Muddy settings applied immediately by the server.");
            case READ_ONLY -> Component.literal(
                "You do not have permission to edit Wet n Muddy settings.");
            case STALE -> Component.literal(
                "Wet n Muddy settings changed while you were editing. Reopen the screen and try again.");
            case INVALID -> Component.literal(
                "The server rejected invalid Wet n Muddy settings.");
            case SAVE_FAILED -> Component.literal(
                "The server could not save Wet n Muddy settings; nothing changed.");
            case SYNC -> null;
        };

        if (message != null) {
            context.player().sendSystemMessage(message);
        }
    }
}
