package kmv.wetmud.config;

import java.util.List;

/**
 * The mod's rules, saved as JSON and sent over the wire. Fields are public and mutable so the
 * codec and the screen can edit them in place; normalize brings them back into range.
 */
public final class WetNMuddyConfig {
    public SourceRules mud = SourceRules.mudDefaults();
    public WaterRules water = new WaterRules();

    public static WetNMuddyConfig defaults() {
        return new WetNMuddyConfig();
    }

    // Deep: no rule object is shared with this config.
    public WetNMuddyConfig copy() {
        WetNMuddyConfig copy = new WetNMuddyConfig();
        copy.mud = new SourceRules(mud.hydration.copy(), mud.slowerDrying.copy());
        copy.water.useVanillaHydrationRules = water.useVanillaHydrationRules;
        copy.water.hydration = water.hydration.copy();
        copy.water.slowerDrying = water.slowerDrying.copy();
        return copy;
    }

    // Radius and both height offsets go to 0 to 8, the divisor to at least 1, and any shape but
    // CARDINAL to SQUARE.
    public void normalize() {
        rules().forEach(SpatialRule::normalize);
    }

    public boolean isValid() {
        return rules().stream().allMatch(SpatialRule::isValid);
    }

    private List<SpatialRule> rules() {
        return List.of(mud.hydration, mud.slowerDrying, water.hydration, water.slowerDrying);
    }

    public static class SourceRules {
        public SpatialRule hydration;
        public DryingRule slowerDrying;

        SourceRules(SpatialRule hydration, DryingRule slowerDrying) {
            this.hydration = hydration;
            this.slowerDrying = slowerDrying;
        }

        // Mud hydrates and slows drying out of the box, in the farmland's 9x9 layer and the one below.
        public static SourceRules mudDefaults() {
            return new SourceRules(
                    new SpatialRule(true, 4, 1, 0, "SQUARE"),
                    new DryingRule(true, 4, 1, 0, "SQUARE", 4));
        }
    }

    // Water follows the vanilla rules by default, its custom box matches them, and its slower
    // drying is optional.
    public static final class WaterRules extends SourceRules {
        public boolean useVanillaHydrationRules = true;

        WaterRules() {
            super(new SpatialRule(true, 4, 0, 1, "SQUARE"), new DryingRule(false, 4, 0, 1, "SQUARE", 2));
        }
    }

    public static class SpatialRule {
        private static final int MAX_RANGE = 8;

        public boolean enabled;
        public int horizontalRadius;
        public int sourceBlocksBelowFarmland;
        public int sourceBlocksAboveFarmland;
        // CARDINAL or SQUARE.
        public String horizontalShape;

        public SpatialRule(boolean enabled, int horizontalRadius, int sourceBlocksBelowFarmland,
                           int sourceBlocksAboveFarmland, String horizontalShape) {
            this.enabled = enabled;
            this.horizontalRadius = horizontalRadius;
            this.sourceBlocksBelowFarmland = sourceBlocksBelowFarmland;
            this.sourceBlocksAboveFarmland = sourceBlocksAboveFarmland;
            this.horizontalShape = horizontalShape;
        }

        public SpatialRule copy() {
            return new SpatialRule(enabled, horizontalRadius, sourceBlocksBelowFarmland,
                    sourceBlocksAboveFarmland, horizontalShape);
        }

        // A square takes every offset inside the radius; a cardinal cross only those on the axes.
        public boolean includesHorizontalOffset(int xOffset, int zOffset) {
            return !"CARDINAL".equals(horizontalShape) || xOffset == 0 || zOffset == 0;
        }

        void normalize() {
            horizontalRadius = inRange(horizontalRadius);
            sourceBlocksBelowFarmland = inRange(sourceBlocksBelowFarmland);
            sourceBlocksAboveFarmland = inRange(sourceBlocksAboveFarmland);
            horizontalShape = "CARDINAL".equals(horizontalShape) ? "CARDINAL" : "SQUARE";
        }

        boolean isValid() {
            return inRange(horizontalRadius) == horizontalRadius
                    && inRange(sourceBlocksBelowFarmland) == sourceBlocksBelowFarmland
                    && inRange(sourceBlocksAboveFarmland) == sourceBlocksAboveFarmland
                    && ("CARDINAL".equals(horizontalShape) || "SQUARE".equals(horizontalShape));
        }

        private static int inRange(int value) {
            return Math.max(0, Math.min(MAX_RANGE, value));
        }
    }

    public static final class DryingRule extends SpatialRule {
        // A drying attempt goes through 1 time in chanceDivisor.
        public int chanceDivisor;

        public DryingRule(boolean enabled, int horizontalRadius, int sourceBlocksBelowFarmland,
                          int sourceBlocksAboveFarmland, String horizontalShape, int chanceDivisor) {
            super(enabled, horizontalRadius, sourceBlocksBelowFarmland, sourceBlocksAboveFarmland, horizontalShape);
            this.chanceDivisor = chanceDivisor;
        }

        @Override
        public DryingRule copy() {
            return new DryingRule(enabled, horizontalRadius, sourceBlocksBelowFarmland,
                    sourceBlocksAboveFarmland, horizontalShape, chanceDivisor);
        }

        @Override
        void normalize() {
            super.normalize();
            chanceDivisor = Math.max(1, chanceDivisor);
        }

        @Override
        boolean isValid() {
            return super.isValid() && chanceDivisor >= 1;
        }
    }
}
