/*
 * Edits a private copy of the client's config one section at a time and sends it to the server as
 * an apply request. The constructor takes the draft and revision from WetNMuddyConfigManager. init
 * lays out section tabs, the active section's controls and a Reset/Apply/Cancel row, and each
 * control writes straight into the draft through a callback. Switching sections or resetting calls
 * rebuildWidgets, which re-runs init against the same draft. Editing stays disabled until a server
 * snapshot exists and marks the config editable. The server's reply is handled outside the screen,
 * which closes right after sending.
 */
package kmv.wetmud.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kmv.wetmud.config.WetNMuddyConfig;
import kmv.wetmud.config.WetNMuddyConfigManager;
import kmv.wetmud.network.ConfigApplyRequestPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Compact server-authoritative settings editor. Controls are scoped to one
 * category at a time.
 */
public final class WetNMuddyConfigScreen extends Screen {
    private static final int CONTROL_WIDTH = 250;
    private static final int CONTROL_HEIGHT = 20;
    /**
     * Rows are one pixel taller than controls, leaving a one-pixel gap between stacked controls.
     */
    private static final int ROW_HEIGHT = 21;

    /**
     * Null when opened from the command; onClose then falls back to the default close instead of
     * returning to a parent.
     */
    private final Screen parent;
    /**
     * A field rather than an init local, so the chosen tab survives rebuildWidgets.
     */
    private Section section = Section.MUD_HYDRATION;
    private WetNMuddyConfig draft;
    /**
     * Revision seen when the screen opened, or of a first snapshot after. Apply sends it back, so a
     * change made in between can be reported as STALE.
     */
    private long draftRevision;
    /**
     * False while the draft was copied before any server snapshot; init and extractRenderState use
     * it to replace that draft once, when the first snapshot arrives.
     */
    private boolean draftFromSnapshot;
    /**
     * Shown in red above the bottom buttons only while its text is non-empty.
     */
    private Component status = Component.empty();

    public WetNMuddyConfigScreen() {
        this(null);
    }

    public WetNMuddyConfigScreen(Screen parent) {
        super(Component.literal("Wet n Muddy Settings"));
        this.parent = parent;
        // Taken in the constructor, and again by init once a first snapshot arrives. rebuildWidgets
        // re-runs init but keeps this draft, so edits survive switching sections.
        this.draft = WetNMuddyConfigManager.get().copy();
        this.draftRevision = WetNMuddyConfigManager.clientRevision();
        this.draftFromSnapshot = WetNMuddyConfigManager.hasRemoteSnapshot();
    }

    @Override
    public void onClose() {
        if (parent != null) {
            Screens.getMinecraft(this).gui.setScreen(parent);
        } else {
            super.onClose();
        }
    }

    @Override
    protected void init() {
        // Replacing the draft here loses no edits: before a snapshot, canEdit is false, so every
        // control is inactive.
        if (!draftFromSnapshot && WetNMuddyConfigManager.hasRemoteSnapshot()) {
            this.draft = WetNMuddyConfigManager.get().copy();
            this.draftRevision = WetNMuddyConfigManager.clientRevision();
            this.draftFromSnapshot = true;
        }
        // Tabs split a strip up to 520 wide, centred with at least 10 spare on each side. Example:
        // width 640 gives a strip of 520, tabs 130 apart starting at x 60, each 128 wide; width
        // 300 gives a strip of 280, tabs 70 apart from x 10.
        int tabAreaWidth = Math.min(this.width - 20, 520);
        int tabWidth = tabAreaWidth / Section.values().length;
        int tabX = (this.width - tabAreaWidth) / 2;
        for (Section candidate : Section.values()) {
            Button tab = Button.builder(candidate.title, ignored -> switchSection(candidate))
                .bounds(tabX + candidate.ordinal() * tabWidth, 35, tabWidth - 2, CONTROL_HEIGHT)
                .build();
            // The current tab is disabled, which marks it as selected and makes pressing it a
            // no-op.
            tab.active = candidate != section;
            this.addRenderableWidget(tab);
        }

        int x = (this.width - CONTROL_WIDTH) / 2;
        int y = 72;
        switch (section) {
            case MUD_HYDRATION -> addHydrationControls(x, y, draft.mud.hydration, false);
            case MUD_DRYING -> addDryingControls(x, y, draft.mud.slowerDrying);
            // Water hydration puts its vanilla-rules toggle on the first row, so its shared
            // hydration controls start one row lower.
            case WATER_HYDRATION -> addWaterHydrationControls(x, y);
            case WATER_DRYING -> addDryingControls(x, y, draft.water.slowerDrying);
        }

        Button reset = Button.builder(Component.literal("Reset section"), ignored -> resetSection())
            .bounds(this.width / 2 - 154, this.height - 25, 100, CONTROL_HEIGHT)
            .build();
        // Reset and Apply follow canEdit, while Cancel stays active so the draft can always be
        // discarded.
        reset.active = canEdit();
        this.addRenderableWidget(reset);

        Button apply = Button.builder(Component.literal("Apply"), ignored -> apply())
            .bounds(this.width / 2 - 50, this.height - 25, 100, CONTROL_HEIGHT)
            .build();
        apply.active = canEdit();
        this.addRenderableWidget(apply);

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), ignored -> onClose())
            .bounds(this.width / 2 + 54, this.height - 25, 100, CONTROL_HEIGHT)
            .build());
    }

    private void addWaterHydrationControls(int x, int y) {
        addToggle(x, y, "Use vanilla water hydration rules", draft.water.useVanillaHydrationRules,
            value -> draft.water.useVanillaHydrationRules = value);
        addHydrationControls(x, y + ROW_HEIGHT, draft.water.hydration, true);
    }

    private void addHydrationControls(int x, int y, WetNMuddyConfig.SpatialRule rule, boolean customWater) {
        // The same control set serves mud and water hydration; only the toggle label changes,
        // through customWater.
        addToggle(x, y, customWater ? "Custom water hydration enabled" : "Mud hydration enabled", rule.enabled,
            value -> rule.enabled = value);
        addRangeCycle(x, y + ROW_HEIGHT, "Horizontal radius", rule.horizontalRadius,
            value -> rule.horizontalRadius = value);
        addRangeCycle(x, y + ROW_HEIGHT * 2, "Source blocks below farmland", rule.sourceBlocksBelowFarmland,
            value -> rule.sourceBlocksBelowFarmland = value);
        addRangeCycle(x, y + ROW_HEIGHT * 3, "Source blocks above farmland", rule.sourceBlocksAboveFarmland,
            value -> rule.sourceBlocksAboveFarmland = value);
        addShapeCycle(x, y + ROW_HEIGHT * 4, rule);
    }

    private void addDryingControls(int x, int y, WetNMuddyConfig.DryingRule rule) {
        addToggle(x, y, "Slower drying enabled", rule.enabled, value -> rule.enabled = value);
        addRangeCycle(x, y + ROW_HEIGHT, "Horizontal radius", rule.horizontalRadius,
            value -> rule.horizontalRadius = value);
        addRangeCycle(x, y + ROW_HEIGHT * 2, "Source blocks below farmland", rule.sourceBlocksBelowFarmland,
            value -> rule.sourceBlocksBelowFarmland = value);
        addRangeCycle(x, y + ROW_HEIGHT * 3, "Source blocks above farmland", rule.sourceBlocksAboveFarmland,
            value -> rule.sourceBlocksAboveFarmland = value);
        addShapeCycle(x, y + ROW_HEIGHT * 4, rule);
        addDivisorCycle(x, y + ROW_HEIGHT * 5, rule);
    }

    private void addToggle(int x, int y, String label, boolean value, Consumer<Boolean> changed) {
        CycleButton<Boolean> button = CycleButton.onOffBuilder(value)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(label),
                (cycle, newValue) -> changed.accept(newValue));
        button.active = canEdit();
        this.addRenderableWidget(button);
    }

    /**
     * Offers the integers 0 to 8 in order, and each pick is written to the draft through changed.
     */
    private void addRangeCycle(int x, int y, String label, int value, Consumer<Integer> changed) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            values.add(i);
        }
        CycleButton<Integer> button = CycleButton.builder(v -> Component.literal(Integer.toString(v)), value)
            .withValues(values)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(label),
                (cycle, newValue) -> changed.accept(newValue));
        button.active = canEdit();
        this.addRenderableWidget(button);
    }

    private void addShapeCycle(int x, int y, WetNMuddyConfig.SpatialRule rule) {
        List<String> values = List.of("CARDINAL", "SQUARE");
        CycleButton<String> button = CycleButton.builder(v -> Component.literal(displayShape(v)), rule.horizontalShape)
            .withValues(values)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal("Horizontal shape"),
                (cycle, newValue) -> rule.horizontalShape = newValue);
        button.active = canEdit();
        this.addRenderableWidget(button);
    }

    private void addDivisorCycle(int x, int y, WetNMuddyConfig.DryingRule rule) {
        // The current divisor is added first and only missing presets follow, so a value outside
        // the presets stays selectable without duplicates. Example: a divisor of 7 sorts to 1, 2,
        // 3, 4, 5, 6, 7, 8, 10 and so on; a divisor of 4 adds nothing new.
        int[] presets = {1, 2, 3, 4, 5, 6, 8, 10, 12, 16, 20, 25, 50, 100, 250, 500,
            1000, 5000, 10000, 100000};
        List<Integer> values = new ArrayList<>();
        values.add(rule.chanceDivisor);
        for (int preset : presets) {
            if (!values.contains(preset)) {
                values.add(preset);
            }
        }
        values.sort(Integer::compareTo);

        CycleButton<Integer> button = CycleButton.builder(v -> Component.literal("1 in " + v), rule.chanceDivisor)
            .withValues(values)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal("Drying chance"),
                (cycle, newValue) -> rule.chanceDivisor = newValue);
        button.active = canEdit();
        this.addRenderableWidget(button);
    }

    private void switchSection(Section next) {
        section = next;
        // rebuildWidgets re-runs init with the new section, keeping the draft and any edits.
        this.rebuildWidgets();
    }

    private void resetSection() {
        if (!canEdit()) {
            return;
        }
        // Each reset part is copied, so the draft does not share rule objects with the defaults
        // instance; water hydration resets both its vanilla toggle and its rule.
        WetNMuddyConfig defaults = WetNMuddyConfig.defaults();
        switch (section) {
            case MUD_HYDRATION -> draft.mud.hydration = defaults.mud.hydration.copy();
            case MUD_DRYING -> draft.mud.slowerDrying = defaults.mud.slowerDrying.copy();
            case WATER_HYDRATION -> {
                draft.water.useVanillaHydrationRules = defaults.water.useVanillaHydrationRules;
                draft.water.hydration = defaults.water.hydration.copy();
            }
            case WATER_DRYING -> draft.water.slowerDrying = defaults.water.slowerDrying.copy();
        }
        status = Component.literal("Section reset to Wet n Muddy defaults. Apply to save.");
        // Rebuilding makes the controls show the reset values; nothing is sent until Apply.
        this.rebuildWidgets();
    }

    private void apply() {
        if (!canEdit()) {
            return;
        }
        // Normalized first, then validated; an invalid draft keeps the screen open with a status
        // line and sends nothing.
        draft.normalize();
        if (!draft.isValid()) {
            status = Component.literal("Settings are invalid.");
            return;
        }
        // canSend is false when the server has not declared the apply payload, so the request is
        // not sent.
        if (!ClientPlayNetworking.canSend(ConfigApplyRequestPayload.TYPE)) {
            status = Component.literal("The connected server cannot receive Wet n Muddy settings.");
            return;
        }
        // Sends a copy of the draft with the revision it was based on, then closes at once; the
        // outcome arrives later as a snapshot whose status becomes a chat message.
        ClientPlayNetworking.send(new ConfigApplyRequestPayload(draftRevision, draft.copy()));
        onClose();
    }

    private boolean canEdit() {
        // Needs both a received snapshot and the server's editable flag; all editing controls and
        // actions check it.
        return WetNMuddyConfigManager.hasRemoteSnapshot() && WetNMuddyConfigManager.editable();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Controls built while waiting for the snapshot are built again from it.
        if (!draftFromSnapshot && WetNMuddyConfigManager.hasRemoteSnapshot()) {
            this.rebuildWidgets();
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Title sits at y 14, the authority line at 25 and the section description at 58, between
        // the tabs at 35 and the controls from 72.
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(this.font, section.description, this.width / 2, 58, 0xFFAAAAAA);
        Component authority = !WetNMuddyConfigManager.hasRemoteSnapshot()
            ? Component.literal("Waiting for the server's authoritative settings")
            : canEdit()
            ? Component.literal("Server-authoritative · editable · Apply updates live")
            : Component.literal("Server-authoritative · read only");
        graphics.centeredText(this.font, authority, this.width / 2, 25,
            canEdit() ? 0xFF80D890 : 0xFFFFC060);
        if (!status.getString().isEmpty()) {
            graphics.centeredText(this.font, status, this.width / 2, this.height - 38, 0xFFFF8080);
        }
    }

    private static String displayShape(String shape) {
        // Any value other than "CARDINAL" is shown as a square.
        return "CARDINAL".equals(shape) ? "Cardinal cross" : "Square";
    }

    /**
     * Declaration order sets each tab's position, through ordinal, and the tab count sets tab
     * width.
     */
    private enum Section {
        MUD_HYDRATION("Mud Hydration", Component.literal("Where mud fully hydrates farmland")),
        MUD_DRYING("Mud Drying", Component.literal("Where mud slows farmland drying")),
        WATER_HYDRATION("Water Hydration", Component.literal("Vanilla or custom water hydration geometry")),
        WATER_DRYING("Water Drying", Component.literal("Optional water-based slower-drying behavior"));

        private final Component title;
        private final Component description;

        Section(String title, Component description) {
            this.title = Component.literal(title);
            this.description = description;
        }
    }
}
