// Minecraft stand-in.
package net.minecraft.core;

/**
 * Coordinates are read with x(), y() and z() here; Minecraft's BlockPos, a class, has getX(),
 * getY() and getZ().
 */
public record BlockPos(int x, int y, int z) {
    public BlockPos offset(int xOffset, int yOffset, int zOffset) {
        return new BlockPos(x + xOffset, y + yOffset, z + zOffset);
    }
}
