/*
 * Answers whether a mud block or any water fluid lies near a farmland position, within the area a
 * configured rule describes. Both public checks go through one scan loop, and only the per-block
 * test differs, which the Source enum supplies. The loop walks vertical layers from below the
 * farmland to above it and covers a square of horizontal offsets in each layer, filtered by the
 * rule's shape. It returns on the first match, so the search order changes only how much work is
 * done, never the answer.
 */
package kmv.wetmud.logic;

import kmv.wetmud.config.WetNMuddyConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;

public final class FarmlandMoistureScanner {
    private FarmlandMoistureScanner() {
    }

    public static boolean hasMud(LevelReader level, BlockPos farmlandPos, WetNMuddyConfig.SpatialRule rule) {
        return scan(level, farmlandPos, rule, Source.MUD);
    }

    public static boolean hasWater(LevelReader level, BlockPos farmlandPos, WetNMuddyConfig.SpatialRule rule) {
        return scan(level, farmlandPos, rule, Source.WATER);
    }

    private static boolean scan(LevelReader level, BlockPos farmlandPos, WetNMuddyConfig.SpatialRule rule, Source source) {
        // A disabled rule reports no source at all, even when one sits right next to the farmland.
        if (!rule.enabled) return false;

        int radius = rule.horizontalRadius;
        // Layers run inclusively from minus the blocks-below count to plus the blocks-above count;
        // for example, below 1 and above 0 checks layers -1 and 0.
        for (int yOffset = -rule.sourceBlocksBelowFarmland; yOffset <= rule.sourceBlocksAboveFarmland; yOffset++) {
            for (int xOffset = -radius; xOffset <= radius; xOffset++) {
                for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                    // The loops span a square of side 2·radius+1, which is 9 offsets per layer for
                    // radius 1, and the rule decides which of those offsets count.
                    if (!rule.includesHorizontalOffset(xOffset, zOffset)) continue;
                    // The farmland's own position is skipped, so the farmland never counts as its
                    // own source.
                    if (xOffset == 0 && yOffset == 0 && zOffset == 0) continue;

                    BlockPos checkedPos = farmlandPos.offset(xOffset, yOffset, zOffset);
                    if (source.matches(level, checkedPos)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private enum Source {
        MUD {
            @Override
            boolean matches(LevelReader level, BlockPos pos) {
                return level.getBlockState(pos).is(Blocks.MUD);
            }
        },
        WATER {
            @Override
            boolean matches(LevelReader level, BlockPos pos) {
                // The fluid state is tested rather than the block, so any position whose fluid
                // carries the water tag counts, including waterlogged blocks and flowing water.
                return level.getFluidState(pos).is(FluidTags.WATER);
            }
        };

        abstract boolean matches(LevelReader level, BlockPos pos);
    }
}
