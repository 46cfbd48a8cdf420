/*
 * Carries the server's full config to a client, together with the server revision, whether that
 * player may edit, and a status that says why the snapshot was sent. The wire order is config,
 * then revision as a var-long, then the editable boolean, then the status as a var-int ordinal.
 * Reading consumes the fields in that same order.
 */
package kmv.wetmud.network;

import kmv.wetmud.WetNMuddy;
import kmv.wetmud.config.WetNMuddyConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ConfigSnapshotPayload(
        WetNMuddyConfig config,
        long revision,
        boolean editable,
        Status status
) implements CustomPacketPayload {
    /**
     * The networking code sends SYNC on join and to other players after a change, APPLIED to the
     * player whose request succeeded, and the rest as replies to a rejected request.
     */
    public enum Status {
        SYNC,
        APPLIED,
        READ_ONLY,
        STALE,
        INVALID,
        SAVE_FAILED
    }

    public static final Type<ConfigSnapshotPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(WetNMuddy.MOD_ID, "config_snapshot"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigSnapshotPayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> write(buffer, payload),
                    buffer -> read(buffer)
            );

    private static void write(RegistryFriendlyByteBuf buffer, ConfigSnapshotPayload payload) {
        ConfigWireCodec.write(buffer, payload.config());
        buffer.writeVarLong(payload.revision());
        buffer.writeBoolean(payload.editable());
        // The status travels as its ordinal, so both sides must declare the constants in the same
        // order.
        buffer.writeVarInt(payload.status().ordinal());
    }

    private static ConfigSnapshotPayload read(RegistryFriendlyByteBuf buffer) {
        WetNMuddyConfig config = ConfigWireCodec.read(buffer);
        long revision = buffer.readVarLong();
        boolean editable = buffer.readBoolean();
        int ordinal = buffer.readVarInt();
        Status[] values = Status.values();
        // An ordinal outside the enum, such as -1 or 6, decodes as SYNC instead of throwing.
        Status status = ordinal >= 0 && ordinal < values.length ? values[ordinal] : Status.SYNC;
        return new ConfigSnapshotPayload(config, revision, editable, status);
    }

    @Override
    public Type<ConfigSnapshotPayload> type() {
        return TYPE;
    }
}
