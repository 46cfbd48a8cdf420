// Minecraft stand-in.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;

    public Block(String name) {
        this.name = name;
    }

    public BlockState defaultBlockState() {
        // Builds a fresh state with moisture 0 each call.
        return new BlockState(this, 0);
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @Override
    public String toString() {
        return name;
    }
}
