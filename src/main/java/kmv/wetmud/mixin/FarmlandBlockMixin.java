/*
 * Changes farmland's random tick in two places. The first replaces the near-water test result so
 * that nearby mud, or water found by a configured rule, keeps farmland hydrated. The second wraps
 * the block write inside the tick and can cancel a write that would lower moisture, depending on
 * nearby sources and a random roll. The config is fetched from the manager on every call, so a
 * changed config applies from the next tick.
 */
package kmv.wetmud.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import kmv.wetmud.config.WetNMuddyConfig;
import kmv.wetmud.config.WetNMuddyConfigManager;
import kmv.wetmud.logic.FarmlandMoistureScanner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(FarmlandBlock.class)
public abstract class FarmlandBlockMixin {
    // Let mud join water as a hydration source; water can optionally use the
    // configured rule instead of the vanilla check.
    @ModifyExpressionValue(
            method = "randomTick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/FarmlandBlock;isNearWater(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;)Z")
    )
    private boolean wetNMuddy$applyHydrationRules(boolean vanillaWaterNearby, BlockState state, ServerLevel level, BlockPos pos) {
        WetNMuddyConfig config = WetNMuddyConfigManager.get();

        // With the vanilla flag set, the result of vanilla isNearWater passes through unchanged;
        // otherwise the configured water hydration rule replaces it completely.
        boolean waterNearby = config.water.useVanillaHydrationRules
                ? vanillaWaterNearby
                : FarmlandMoistureScanner.hasWater(level, pos, config.water.hydration);
        // Mud is always scanned, but a disabled mud rule returns false, which leaves the result
        // equal to the water check alone.
        boolean mudNearby = FarmlandMoistureScanner.hasMud(level, pos, config.mud.hydration);

        return waterNearby || mudNearby;
    }

    // Slow drying near mud or water: a drying attempt only goes through with a
    // chance of 1 in the largest matching divisor. The random source is only
    // used when a divisor above 1 applies.
    @WrapOperation(
            method = "randomTick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z")
    )
    private boolean wetNMuddy$slowDryingNearMoistureSources(
            ServerLevel level,
            BlockPos pos,
            BlockState proposedState,
            int updateFlags,
            Operation<Boolean> original,
            BlockState currentState,
            ServerLevel originalLevel,
            BlockPos originalPos,
            RandomSource random
    ) {
        // currentState is the state captured from randomTick's arguments, and proposedState is
        // what that tick is about to write; only these two moisture values are compared.
        int currentMoisture = currentState.getValue(FarmlandBlock.MOISTURE);
        int proposedMoisture = proposedState.getValue(FarmlandBlock.MOISTURE);
        // Writes that keep or raise moisture skip all slowing and go straight to the original
        // call.
        boolean isDrying = proposedMoisture < currentMoisture;

        if (isDrying) {
            WetNMuddyConfig config = WetNMuddyConfigManager.get();
            // A divisor of 1 means no slowing, and a configured divisor below 1 can never lower
            // it.
            int dryingDivisor = 1;

            // The enabled check comes first so that a disabled rule costs no scan.
            if (config.mud.slowerDrying.enabled && FarmlandMoistureScanner.hasMud(level, pos, config.mud.slowerDrying)) {
                // When both mud and water match, the larger divisor wins; for example, mud 4 and
                // water 2 gives 4.
                dryingDivisor = Math.max(dryingDivisor, config.mud.slowerDrying.chanceDivisor);
            }

            if (config.water.slowerDrying.enabled && FarmlandMoistureScanner.hasWater(level, pos, config.water.slowerDrying)) {
                dryingDivisor = Math.max(dryingDivisor, config.water.slowerDrying.chanceDivisor);
            }

            // nextInt(4) yields 0 to 3 and only 0 lets the write proceed, so with divisor 4, three
            // of every four drying attempts are cancelled on average.
            if (dryingDivisor > 1 && random.nextInt(dryingDivisor) != 0) {
                // Swallow this drying attempt: report the set as done without
                // changing the block.
                return true;
            }
        }

        // The original arguments go through untouched, so the proposed state and update flags stay
        // those vanilla chose.
        return original.call(level, pos, proposedState, updateFlags);
    }
}
