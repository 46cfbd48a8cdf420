/*
 * Runs the mod in a fresh StandInGame per test, launched on a temp game dir whose config file
 * start has already written, and checks both what the game prints and the manager's static state.
 * play feeds it action lines and returns only the text those lines printed.
 */
package kmv.wetmud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import com.google.gson.Gson;

import kmv.wetmud.config.WetNMuddyConfig;
import kmv.wetmud.config.WetNMuddyConfigManager;

import net.fabricmc.loader.impl.launch.StandInGame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the stand-in game the README starts, one typed action a line.
class GameTest {
    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInGame game;

    /**
     * The edited defaults go to disk before launch, so the mod loads them rather than writing its
     * own; mode is an extra launch argument, empty or --server here.
     */
    private String start(Consumer<WetNMuddyConfig> edit, String mode) throws Exception {
        WetNMuddyConfig config = WetNMuddyConfig.defaults();
        edit.accept(config);
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mud-is-wet.json"), new Gson().toJson(config));
        game = StandInGame.start(new String[] {"--gameDir", dir.toString(), mode}, new PrintStream(out, true));
        return play();
    }

    private String play(String... lines) {
        for (String line : lines) {
            game.act(line);
        }
        String printed = out.toString();
        out.reset();
        return printed;
    }

    /**
     * Reads serverRevision when called, so after an apply it expects the bumped revision.
     */
    private static String snapshot(String player, boolean editable, String status) {
        return player + ": ConfigSnapshotPayload[revision=" + WetNMuddyConfigManager.serverRevision()
                + ", editable=" + editable + ", status=" + status + "]";
    }

    @Test
    void startLoadsTheModAndSyncsEachPlayer() throws Exception {
        // Radius 3 reaching the manager proves the file was loaded; the host's snapshot is
        // editable, a joining player's is not.
        String started = start(config -> config.mud.hydration.horizontalRadius = 3, "");
        assertTrue(started.contains(snapshot("Player", true, "SYNC")));
        assertEquals(3, WetNMuddyConfigManager.get().mud.hydration.horizontalRadius);
        assertTrue(WetNMuddyConfigManager.hasRemoteSnapshot() && WetNMuddyConfigManager.editable());
        assertTrue(play("join Bob").contains(snapshot("Bob", false, "SYNC")));
    }

    @Test
    void mudInsideItsBoxHydratesAndFarmlandDriesWithout() throws Exception {
        start(config -> { }, "");
        // Fresh farmland starts at 7; three ticks with no source dry it to 4.
        assertTrue(play("setblock 0 64 0 farmland", "tick 0 64 0 3").endsWith("moisture 4\n"));
        // The default mud box: radius 4, the farmland's layer and the one below.
        assertTrue(play("setblock 4 63 -4 mud", "tick 0 64 0").endsWith("moisture 7\n"));
        // Each new mud block sits just outside the box: x 5 is past radius 4, y 62 is two below
        // and y 65 is above, so one tick dries 7 to 6.
        assertTrue(play("setblock 4 63 -4 air", "setblock 5 64 0 mud", "setblock 0 62 0 mud", "setblock 0 65 0 mud",
                "tick 0 64 0").endsWith("moisture 6\n"));
    }

    @Test
    void customWaterRuleReplacesTheVanillaBox() throws Exception {
        start(config -> {
            config.water.useVanillaHydrationRules = false;
            config.water.hydration.horizontalRadius = 2;
            config.water.hydration.horizontalShape = "CARDINAL";
        }, "");
        // 1,1 is off both axes and 3,0 is past radius 2, so neither counts and moisture stays 0;
        // the next line's 2,0 lies on an axis at the radius and hydrates it.
        assertTrue(play("setblock 0 64 0 farmland 0", "setblock 1 64 1 water", "setblock 3 64 0 water", "tick 0 64 0")
                .endsWith("moisture 0\n"));
        assertTrue(play("setblock 2 64 0 water", "tick 0 64 0").endsWith("moisture 7\n"));
    }

    @Test
    void dryingNearSourcesGoesThroughOnceInTheLargestDivisor() throws Exception {
        // Mud now only slows drying, at 1 in 8, and water's slower drying is on at its default 1
        // in 2.
        start(config -> {
            config.mud.hydration.enabled = false;
            config.mud.slowerDrying.chanceDivisor = 8;
            config.water.slowerDrying.enabled = true;
            config.water.slowerDrying.sourceBlocksBelowFarmland = 1;
        }, "");
        // Mud sits one block east and water one block below, which needs the below offset of 1 set
        // above.
        play("setblock 1 64 0 mud", "setblock 0 63 1 water");
        int dried = 0;
        // With the largest divisor, about 400 / 8 = 50 rounds dry; the 1 in 2 would give about
        // 200, and the bounds 25 to 80 leave room for chance.
        for (int i = 0; i < 400; i++) {
            dried += play("setblock 0 64 0 farmland", "tick 0 64 0").endsWith("moisture 6\n") ? 1 : 0;
        }
        assertTrue(dried > 25 && dried < 80, "dried " + dried + " of 400");
    }

    @Test
    void applyFromTheScreenSavesSyncsAndChangesTheRules() throws Exception {
        start(config -> { }, "");
        // Bob joins first so the broadcast can be checked; the host turns mud hydration off in the
        // draft.
        play("join Bob", "setblock 0 64 0 farmland", "setblock 1 64 0 mud", "/wetnmuddy config", "click Mud hydration enabled");
        String applied = play("click Apply");
        assertTrue(applied.contains("[chat] Wet n Muddy settings applied immediately by the server."));
        assertTrue(applied.contains(snapshot("Bob", false, "SYNC")));
        assertTrue(Files.readString(dir.resolve("config/mud-is-wet.json")).startsWith("{\n  \"mud\": {\n    \"hydration\": {\n      \"enabled\": false"));
        // With mud hydration off, 40 ticks beside mud no longer end at 7.
        assertFalse(play("tick 0 64 0 40").endsWith("moisture 7\n"));
    }

    @Test
    void refusedAppliesChangeNothing() throws Exception {
        start(config -> { }, "--server");
        // Deopped while the editable screen is open, so Apply reaches the server without
        // permission.
        play("op", "disconnect", "connect", "/wetnmuddy config", "deop");
        long revision = WetNMuddyConfigManager.serverRevision();
        assertTrue(play("click Apply").contains("[chat] You do not have permission to edit Wet n Muddy settings."));
        assertTrue(play("/wetnmuddy config").contains("Server-authoritative · read only"));

        // Bob applies after the host's screen opened, so the host's Apply carries an old revision
        // and is refused as stale.
        play("op", "disconnect", "connect", "/wetnmuddy config", "join Bob", "op Bob", "Bob apply");
        assertEquals(revision + 1, WetNMuddyConfigManager.serverRevision());
        assertTrue(play("click Apply").contains("[chat] Wet n Muddy settings changed while you were editing."));

        Files.delete(dir.resolve("config/mud-is-wet.json"));
        // A directory in the file's place makes the save fail; reopening the screen first gives
        // Apply the current revision, so only the save fails.
        Files.createDirectory(dir.resolve("config/mud-is-wet.json"));
        assertTrue(play("/wetnmuddy config", "click Apply").contains("[chat] The server could not save Wet n Muddy settings;"));
        assertEquals(revision + 1, WetNMuddyConfigManager.serverRevision());
    }

    @Test
    void disconnectClearsTheSnapshotAndConnectBringsANewOne() throws Exception {
        start(config -> { }, "");
        play("disconnect");
        assertFalse(WetNMuddyConfigManager.hasRemoteSnapshot());
        String waiting = play("options", "click Wet n Muddy Settings");
        assertTrue(waiting.contains("Waiting for the server's authoritative settings"));
        // Without a snapshot the screen still shows values but keeps its controls inactive.
        assertTrue(waiting.contains("\"Apply\" inactive") && waiting.contains("\"Horizontal radius: 4\" inactive"));
        assertTrue(play("connect").contains(snapshot("Player", true, "SYNC")));
    }

    @Test
    void commandAndWorldOptionsButtonOpenTheScreen() throws Exception {
        start(config -> { }, "");
        String opened = play("/wetnmuddy config");
        assertTrue(opened.contains("/wetnmuddy config returned 1\n[screen] Wet n Muddy Settings"));
        assertTrue(play("click Cancel").endsWith("[screen] none\n"));

        String button = "widget 58,108 150x20 \"Wet n Muddy Settings\"";
        assertTrue(play("options").contains(button));
        String again = play("options");
        // Reopening the options must not add a second button: the first and last match coincide.
        assertEquals(again.indexOf(button), again.lastIndexOf(button));
        assertTrue(play("click Wet n Muddy Settings").contains("[screen] Wet n Muddy Settings"));
        assertTrue(play("click Cancel").contains("[screen] World Options"));
    }

    @Test
    void screenEditsTheDraftUntilApply() throws Exception {
        start(config -> config.mud.slowerDrying.chanceDivisor = 7, "");
        // The radius click raises 4 to 5; in Mud Drying the file's 7 steps to 8; back in Mud
        // Hydration the 5 remains, so the draft survives a section switch.
        play("/wetnmuddy config", "click Horizontal radius", "click Mud Drying");
        assertTrue(play("click Drying chance").contains("\"Drying chance: 1 in 8\""));
        assertTrue(play("click Mud Hydration").contains("\"Horizontal radius: 5\""));
        // Resetting restores only the open section: the radius returns to 4 while the divisor
        // keeps its 8.
        String reset = play("click Reset section");
        assertTrue(reset.contains("\"Horizontal radius: 4\"") && reset.contains("Section reset to Wet n Muddy defaults. Apply to save."));
        play("click Apply");
        assertEquals(8, WetNMuddyConfigManager.get().mud.slowerDrying.chanceDivisor);
        assertEquals(4, WetNMuddyConfigManager.get().mud.hydration.horizontalRadius);
    }
}
