// Minecraft stand-in.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public record BlockState(Block block, int moisture) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Ignores the property; Minecraft throws for absent ones.
     */
    public int getValue(IntegerProperty property) {
        return moisture;
    }

    public BlockState setValue(IntegerProperty property, int value) {
        return new BlockState(block, value);
    }
}
