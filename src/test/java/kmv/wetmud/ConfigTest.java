/*
 * Checks config range repair and deep copying, the manager's load and apply path against a real
 * file, and the two payload codecs. The manager keeps its config and revision in static fields, so
 * the apply test reads the current revision rather than assuming one.
 */
package kmv.wetmud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import kmv.wetmud.config.WetNMuddyConfig;
import kmv.wetmud.config.WetNMuddyConfigManager;
import kmv.wetmud.config.WetNMuddyConfigManager.ApplyResult;
import kmv.wetmud.network.ConfigApplyRequestPayload;
import kmv.wetmud.network.ConfigSnapshotPayload;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    private static final Gson GSON = new Gson();

    @TempDir
    Path dir;

    @Test
    void normalizeBringsValuesIntoRangeAndCopiesShareNoRule() {
        WetNMuddyConfig config = WetNMuddyConfig.defaults();
        // Each edit breaks one range: a radius above 8, a negative offset, an unknown shape and a
        // divisor below 1.
        config.mud.hydration.horizontalRadius = 99;
        config.mud.hydration.sourceBlocksBelowFarmland = -3;
        config.water.hydration.horizontalShape = "DIAGONAL";
        config.water.slowerDrying.chanceDivisor = 0;
        WetNMuddyConfig copy = config.copy();
        assertFalse(copy.isValid());
        copy.normalize();
        assertTrue(copy.isValid());
        // 99 clamps to 8, -3 to 0, DIAGONAL falls back to SQUARE and 0 rises to 1.
        assertEquals("[8, 0, SQUARE, 1]", "[" + copy.mud.hydration.horizontalRadius + ", "
                + copy.mud.hydration.sourceBlocksBelowFarmland + ", " + copy.water.hydration.horizontalShape
                + ", " + copy.water.slowerDrying.chanceDivisor + "]");
        // The original still has 99, so normalizing the copy touched no rule object the two share.
        assertEquals(99, config.mud.hydration.horizontalRadius);
    }

    @Test
    void applyServerSavesOnlyAValidChangeAtTheCurrentRevision() throws Exception {
        FabricLoader.getInstance().gameDir = dir;
        Path file = dir.resolve("config/mud-is-wet.json");
        WetNMuddyConfigManager.load();
        // With no file, load wrote the defaults; parsing and printing them again drops the
        // pretty-printing before comparing.
        assertEquals(GSON.toJson(WetNMuddyConfig.defaults()), GSON.toJson(GSON.fromJson(Files.readString(file), WetNMuddyConfig.class)));
        long revision = WetNMuddyConfigManager.serverRevision();
        WetNMuddyConfig changed = WetNMuddyConfig.defaults();
        changed.mud.hydration.horizontalRadius = 9;
        // The revision matches, so 9, one past the cap of 8, fails the validity check.
        assertEquals(ApplyResult.INVALID, WetNMuddyConfigManager.applyServer(revision, changed));
        changed.mud.hydration.horizontalRadius = 2;
        // Valid now but one revision ahead, so the revision check refuses it before validity is
        // looked at.
        assertEquals(ApplyResult.STALE, WetNMuddyConfigManager.applyServer(revision + 1, changed));
        assertEquals(revision, WetNMuddyConfigManager.serverRevision());

        assertEquals(ApplyResult.APPLIED, WetNMuddyConfigManager.applyServer(revision, changed));
        assertEquals(revision + 1, WetNMuddyConfigManager.serverRevision());
        assertTrue(Files.readString(file).contains("\"horizontalRadius\": 2"));

        // A hand-edited 40 is normalized to 8 on load, not rejected.
        Files.writeString(file, Files.readString(file).replace("\"horizontalRadius\": 2", "\"horizontalRadius\": 40"));
        WetNMuddyConfigManager.load();
        assertEquals(8, WetNMuddyConfigManager.get().mud.hydration.horizontalRadius);

        Files.delete(file);
        // A directory at the file's path makes the write throw. revision + 1 is current, so the
        // failure comes from saving, and the config keeps the 8 from load, not the requested 2.
        Files.createDirectory(file);
        assertEquals(ApplyResult.SAVE_FAILED, WetNMuddyConfigManager.applyServer(revision + 1, changed));
        assertEquals(revision + 1, WetNMuddyConfigManager.serverRevision());
        assertEquals(8, WetNMuddyConfigManager.get().mud.hydration.horizontalRadius);
    }

    @Test
    void payloadsSurviveTheirCodecs() {
        WetNMuddyConfig config = WetNMuddyConfig.defaults();
        config.mud.hydration.horizontalShape = "CARDINAL";
        config.water.slowerDrying.chanceDivisor = 300;
        // Both payloads share one buffer and are read back in order, so each codec must consume
        // exactly what it wrote.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ConfigSnapshotPayload.CODEC.encode(buffer, new ConfigSnapshotPayload(config, 42, true, ConfigSnapshotPayload.Status.STALE));
        ConfigApplyRequestPayload.CODEC.encode(buffer, new ConfigApplyRequestPayload(-1, config));

        ConfigSnapshotPayload snapshot = ConfigSnapshotPayload.CODEC.decode(buffer);
        // With the decoded config put back in, only the revision, editable flag and status can
        // differ.
        assertEquals(new ConfigSnapshotPayload(snapshot.config(), 42, true, ConfigSnapshotPayload.Status.STALE), snapshot);
        ConfigApplyRequestPayload request = ConfigApplyRequestPayload.CODEC.decode(buffer);
        assertEquals(-1, request.baseRevision());
        assertEquals(GSON.toJson(config), GSON.toJson(snapshot.config()));
        assertEquals(GSON.toJson(config), GSON.toJson(request.config()));
    }
}
