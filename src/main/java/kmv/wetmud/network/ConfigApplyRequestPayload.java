/*
 * Carries a client's request to replace the server config, holding the revision the client's edits
 * started from together with the proposed config. The codec writes the revision as a var-long and
 * then the config through ConfigWireCodec, and reading mirrors that order. The networking receiver
 * passes both fields to WetNMuddyConfigManager.applyServer.
 */
package kmv.wetmud.network;

import kmv.wetmud.WetNMuddy;
import kmv.wetmud.config.WetNMuddyConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ConfigApplyRequestPayload(long baseRevision, WetNMuddyConfig config)
        implements CustomPacketPayload {
    public static final Type<ConfigApplyRequestPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(WetNMuddy.MOD_ID, "apply_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigApplyRequestPayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> write(buffer, payload),
                    buffer -> read(buffer)
            );

    private static void write(RegistryFriendlyByteBuf buffer, ConfigApplyRequestPayload payload) {
        // The write order must match read: the revision first, then the config; swapping either
        // side would misparse the whole buffer.
        buffer.writeVarLong(payload.baseRevision());
        ConfigWireCodec.write(buffer, payload.config());
    }

    private static ConfigApplyRequestPayload read(RegistryFriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the revision is read before the
        // config, which matches the write order.
        return new ConfigApplyRequestPayload(buffer.readVarLong(), ConfigWireCodec.read(buffer));
    }

    @Override
    public Type<ConfigApplyRequestPayload> type() {
        return TYPE;
    }
}
