// Minecraft stand-in: a world of placed blocks, air everywhere else.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel implements LevelReader {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    // A water block holds water; nothing else holds a fluid.
    @Override
    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(getBlockState(pos).is(Blocks.WATER) ? FluidTags.WATER : null);
    }

    /**
     * Flags are ignored and it always returns true; Minecraft's setBlock uses flags for updates
     * and can return false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
