// Minecraft stand-in.
package net.minecraft.tags;

public final class FluidTags {
    public static final TagKey WATER = new TagKey("water");

    private FluidTags() {
    }
}
