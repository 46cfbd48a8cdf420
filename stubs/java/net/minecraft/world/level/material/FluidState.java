// Minecraft stand-in.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(TagKey tag) {
    public boolean is(TagKey other) {
        return other.equals(tag);
    }
}
