/*
 * Sets up client networking first. It then registers a /wetnmuddy config command and an after-init
 * hook that adds a settings button to the world-options screen. The command opens
 * WetNMuddyConfigScreen with no parent. The button opens it with the world-options screen as
 * parent, so closing the config screen returns there.
 */
package kmv.wetmud.client;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.WorldOptionsScreen;
import net.minecraft.network.chat.Component;

/**
 * Client-only composition root. The config screen is reachable from both the
 * world-options button and a client command.
 */
public final class WetNMuddyClient implements ClientModInitializer {
    private static final Component CONFIG_BUTTON_LABEL = Component.literal("Wet n Muddy Settings");

    @Override
    public void onInitializeClient() {
        WetNMuddyClientNetworking.initialize();
        registerConfigCommand();
        registerWorldOptionsButton();
    }

    private static void registerConfigCommand() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> dispatcher.register(
            ClientCommands.literal("wetnmuddy")
                .then(ClientCommands.literal("config").executes(context -> {
                    // The screen is opened inside client.execute, so it runs as a task on the
                    // client thread instead of inside command dispatch; returning 1 reports one
                    // success to the dispatcher.
                    context.getSource().getClient().execute(() -> ScreenOpener.open(
                        context.getSource().getClient(),
                        new WetNMuddyConfigScreen()));
                    return 1;
                }))));
    }

    private static void registerWorldOptionsButton() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof WorldOptionsScreen)) {
                return;
            }

            List<AbstractWidget> widgets = Screens.getWidgets(screen);
            // Any button with the same label is removed before adding, so running init again on
            // the same screen leaves a single settings button.
            widgets.removeIf(WetNMuddyClient::isWetNMuddyConfigButton);
            ButtonLayout layout = findNextModRowSlot(widgets, scaledWidth, scaledHeight);
            Button button = Button.builder(
                    CONFIG_BUTTON_LABEL,
                    ignored -> client.gui.setScreen(new WetNMuddyConfigScreen(screen)))
                .bounds(layout.x(), layout.y(), layout.width(), layout.height())
                .build();

            widgets.add(button);
        });
    }

    private static boolean isWetNMuddyConfigButton(AbstractWidget widget) {
        return widget instanceof Button
            && widget.getMessage().getString().equals(CONFIG_BUTTON_LABEL.getString());
    }

    /**
     * Places the button one row below the lowest visible widget that is at least 100 wide and sits
     * in the upper half, aligned to the leftmost of those widgets. Example: widgets at (50,40) and
     * (210,64), both 150x20, screen height 240: left x is 50, lowest y is 64, so the new y is 64 +
     * 20 + 4 = 88 with width 150 and height 20.
     */
    private static ButtonLayout findNextModRowSlot(List<AbstractWidget> widgets, int scaledWidth, int scaledHeight) {
        List<AbstractWidget> upperWideWidgets = widgets.stream()
            .filter(widget -> widget.visible)
            .filter(widget -> widget.getWidth() >= 100)
            .filter(widget -> widget.getY() < scaledHeight / 2)
            .toList();

        if (!upperWideWidgets.isEmpty()) {
            int leftColumnX = upperWideWidgets.stream()
                .mapToInt(AbstractWidget::getX)
                .min()
                .orElse(scaledWidth / 2 - 155);

            AbstractWidget lowest = upperWideWidgets.stream()
                .max(Comparator.comparingInt(AbstractWidget::getY))
                .orElse(null);

            // Width is the widest widget in that left column; height is copied from the lowest
            // widget, which may sit in another column.
            int width = upperWideWidgets.stream()
                .filter(widget -> widget.getX() == leftColumnX)
                .mapToInt(AbstractWidget::getWidth)
                .max()
                .orElse(150);

            if (lowest != null) {
                return new ButtonLayout(
                    leftColumnX,
                    lowest.getY() + lowest.getHeight() + 4,
                    width,
                    lowest.getHeight());
            }
        }

        // Fallback when no wide upper widget is visible: a 150x20 slot starting 155 left of centre
        // at a fixed y of 129.
        return new ButtonLayout(scaledWidth / 2 - 155, 129, 150, 20);
    }

    private record ButtonLayout(int x, int y, int width, int height) {
    }
}
