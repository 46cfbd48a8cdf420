// Minecraft stand-in.
package net.minecraft.world.level.block.state.properties;

/**
 * No value range.
 */
public record IntegerProperty(String name) {
}
