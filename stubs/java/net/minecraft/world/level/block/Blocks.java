// Minecraft stand-in.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block FARMLAND = new FarmlandBlock("farmland");
    public static final Block MUD = new Block("mud");
    public static final Block WATER = new Block("water");

    private Blocks() {
    }
}
