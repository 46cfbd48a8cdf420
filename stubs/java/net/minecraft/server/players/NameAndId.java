// Minecraft stand-in.
package net.minecraft.server.players;

public record NameAndId(String name) {
}
