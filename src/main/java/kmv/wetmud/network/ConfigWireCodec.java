/*
 * Encodes the config onto a byte buffer field by field in a fixed order: mud hydration, mud
 * drying, the water vanilla flag, water hydration, and water drying. Writing normalizes a copy,
 * and reading starts from defaults, overwrites the wire fields, then normalizes again. Both
 * payload codecs rely on this, so a change to either method's order has to be made in the other as
 * well.
 */
package kmv.wetmud.network;

import kmv.wetmud.config.WetNMuddyConfig;

import net.minecraft.network.FriendlyByteBuf;

final class ConfigWireCodec {
    private ConfigWireCodec() {
    }

    static void write(FriendlyByteBuf buffer, WetNMuddyConfig config) {
        // Normalizing a copy leaves the caller's config object as it was.
        WetNMuddyConfig canonical = config.copy();
        canonical.normalize();
        writeSourceRules(buffer, canonical.mud);
        buffer.writeBoolean(canonical.water.useVanillaHydrationRules);
        writeSpatialRule(buffer, canonical.water.hydration);
        writeDryingRule(buffer, canonical.water.slowerDrying);
    }

    static WetNMuddyConfig read(FriendlyByteBuf buffer) {
        // Fields that are not on the wire keep their default values, because only the mud rules
        // and the three water fields are overwritten.
        WetNMuddyConfig config = WetNMuddyConfig.defaults();
        config.mud = readSourceRules(buffer);
        config.water.useVanillaHydrationRules = buffer.readBoolean();
        config.water.hydration = readSpatialRule(buffer);
        config.water.slowerDrying = readDryingRule(buffer);
        // Normalizing after reading means a decoded config satisfies the same constraints as a
        // written one, whatever bytes arrived.
        config.normalize();
        return config;
    }

    private static void writeSourceRules(FriendlyByteBuf buffer, WetNMuddyConfig.SourceRules rules) {
        writeSpatialRule(buffer, rules.hydration);
        writeDryingRule(buffer, rules.slowerDrying);
    }

    private static WetNMuddyConfig.SourceRules readSourceRules(FriendlyByteBuf buffer) {
        // Both rules are replaced from the buffer, so only fields beyond these two keep their mud
        // defaults.
        WetNMuddyConfig.SourceRules rules = WetNMuddyConfig.SourceRules.mudDefaults();
        rules.hydration = readSpatialRule(buffer);
        rules.slowerDrying = readDryingRule(buffer);
        return rules;
    }

    private static void writeSpatialRule(FriendlyByteBuf buffer, WetNMuddyConfig.SpatialRule rule) {
        buffer.writeBoolean(rule.enabled);
        buffer.writeVarInt(rule.horizontalRadius);
        buffer.writeVarInt(rule.sourceBlocksBelowFarmland);
        buffer.writeVarInt(rule.sourceBlocksAboveFarmland);
        // Shape is sent as one boolean: "CARDINAL" gives true, and any other string gives false,
        // which decodes as "SQUARE".
        buffer.writeBoolean("CARDINAL".equals(rule.horizontalShape));
    }

    private static WetNMuddyConfig.SpatialRule readSpatialRule(FriendlyByteBuf buffer) {
        // Left-to-right argument evaluation reads enabled, radius, below, above and shape in
        // exactly the order writeSpatialRule writes them.
        return new WetNMuddyConfig.SpatialRule(
                buffer.readBoolean(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean() ? "CARDINAL" : "SQUARE");
    }

    private static void writeDryingRule(FriendlyByteBuf buffer, WetNMuddyConfig.DryingRule rule) {
        // A drying rule is encoded as its spatial fields followed by the chance divisor.
        writeSpatialRule(buffer, rule);
        buffer.writeVarInt(rule.chanceDivisor);
    }

    private static WetNMuddyConfig.DryingRule readDryingRule(FriendlyByteBuf buffer) {
        WetNMuddyConfig.SpatialRule spatial = readSpatialRule(buffer);
        // The divisor is read last, after all five spatial fields, which matches writeDryingRule.
        return new WetNMuddyConfig.DryingRule(
                spatial.enabled,
                spatial.horizontalRadius,
                spatial.sourceBlocksBelowFarmland,
                spatial.sourceBlocksAboveFarmland,
                spatial.horizontalShape,
                buffer.readVarInt());
    }
}
