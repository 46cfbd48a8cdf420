// Minecraft stand-in.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WorldOptionsScreen extends Screen {
    public WorldOptionsScreen() {
        super(Component.literal("World Options"));
    }

    @Override
    protected void init() {
        int left = width / 2 - 155;
        addRenderableWidget(Button.builder(Component.literal("Generate Structures: ON"), ignored -> { })
            .bounds(left, 60, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("World Type: Default"), ignored -> { })
            .bounds(left + 160, 60, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Bonus Chest: OFF"), ignored -> { })
            .bounds(left, 84, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), ignored -> onClose())
            .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }
}
