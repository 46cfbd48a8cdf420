/*
 * Sets up config syncing between server and clients. It registers the serverbound apply request
 * and the clientbound snapshot, handles apply requests as tasks on the server, and pushes a SYNC
 * snapshot to each joining player that can receive one. An apply request is checked for permission
 * and then handed to the config manager with its base revision. Success broadcasts the new config
 * to all capable players, while the other listed outcomes reply only to the requester. Each
 * snapshot carries the manager's current config and revision, so even a rejected request leaves
 * the client holding the server's latest state.
 */
package kmv.wetmud.network;

import kmv.wetmud.config.WetNMuddyConfigManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class WetNMuddyNetworking {
    private WetNMuddyNetworking() {
    }

    public static void initialize() {
        // Both payload types are registered before the receiver and the join listener that depend
        // on them.
        PayloadTypeRegistry.serverboundPlay().register(
                ConfigApplyRequestPayload.TYPE,
                ConfigApplyRequestPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(
                ConfigSnapshotPayload.TYPE,
                ConfigSnapshotPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(
                ConfigApplyRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() ->
                        applyRequest(payload, context.player(), context.server())));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Only clients that accept the snapshot channel get one; any other client receives
            // nothing.
            if (ServerPlayNetworking.canSend(player, ConfigSnapshotPayload.TYPE)) {
                sendSnapshot(player, ConfigSnapshotPayload.Status.SYNC);
            }
        });
    }

    private static void applyRequest(
            ConfigApplyRequestPayload request,
            ServerPlayer player,
            MinecraftServer server
    ) {
        if (!ConfigEditAuthorization.mayEdit(player, server)) {
            // An unauthorized request never reaches the manager; the reply carries the current
            // config with READ_ONLY and editable set to false.
            sendSnapshot(player, ConfigSnapshotPayload.Status.READ_ONLY);
            return;
        }

        WetNMuddyConfigManager.ApplyResult result =
                WetNMuddyConfigManager.applyServer(request.baseRevision(), request.config());
        // Only APPLIED notifies every player; any other result gets no reply.
        switch (result) {
            case APPLIED -> broadcast(server, player);
            case STALE -> sendSnapshot(player, ConfigSnapshotPayload.Status.STALE);
            case INVALID -> sendSnapshot(player, ConfigSnapshotPayload.Status.INVALID);
            case SAVE_FAILED -> sendSnapshot(player, ConfigSnapshotPayload.Status.SAVE_FAILED);
            default -> {
            }
        }
    }

    private static void broadcast(MinecraftServer server, ServerPlayer applyingPlayer) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!ServerPlayNetworking.canSend(player, ConfigSnapshotPayload.TYPE)) {
                continue;
            }

            // The player object is compared by reference: the requester gets APPLIED and everyone
            // else gets SYNC.
            ConfigSnapshotPayload.Status status = player == applyingPlayer
                    ? ConfigSnapshotPayload.Status.APPLIED
                    : ConfigSnapshotPayload.Status.SYNC;
            sendSnapshot(player, status);
        }
    }

    private static void sendSnapshot(ServerPlayer player, ConfigSnapshotPayload.Status status) {
        // This check repeats here because the reply paths from applyRequest call this method
        // without checking first.
        if (!ServerPlayNetworking.canSend(player, ConfigSnapshotPayload.TYPE)) {
            return;
        }

        // The editable flag is computed for each recipient, so every player sees whether they
        // themselves may edit.
        ServerPlayNetworking.send(player, new ConfigSnapshotPayload(
                WetNMuddyConfigManager.get().copy(),
                WetNMuddyConfigManager.serverRevision(),
                ConfigEditAuthorization.mayEdit(player, player.level().getServer()),
                status));
    }
}
