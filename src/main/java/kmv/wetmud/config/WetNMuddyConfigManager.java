package kmv.wetmud.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kmv.wetmud.WetNMuddy;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds the one config every caller reads. The server side owns the file and the revision; the
 * client side keeps what the last server snapshot said. In singleplayer both sides share this
 * class, so a snapshot only ever carries the server's own config back to it.
 */
public final class WetNMuddyConfigManager {
    public enum ApplyResult {
        APPLIED,
        STALE,
        INVALID,
        SAVE_FAILED
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static volatile WetNMuddyConfig config = WetNMuddyConfig.defaults();
    private static long serverRevision;
    private static long clientRevision;
    private static boolean remoteSnapshot;
    private static boolean editable;

    private WetNMuddyConfigManager() {
    }

    // Reads the file, normalized. A missing file gets the defaults written; an unreadable one
    // falls back to the defaults.
    public static synchronized void load() {
        Path path = path();
        WetNMuddyConfig loaded = WetNMuddyConfig.defaults();
        if (Files.exists(path)) {
            try {
                loaded = GSON.fromJson(Files.readString(path), WetNMuddyConfig.class);
                loaded.normalize();
            } catch (IOException | RuntimeException e) {
                WetNMuddy.LOGGER.warn("Could not read {}; using the defaults: {}", path, e.toString());
                loaded = WetNMuddyConfig.defaults();
            }
        } else {
            try {
                save(loaded);
            } catch (IOException e) {
                WetNMuddy.LOGGER.warn("Could not write the default config to {}: {}", path, e.toString());
            }
        }
        config = loaded;
    }

    public static WetNMuddyConfig get() {
        return config;
    }

    public static synchronized long serverRevision() {
        return serverRevision;
    }

    // The file is written first, so a failed save leaves the config and revision as they were.
    public static synchronized ApplyResult applyServer(long baseRevision, WetNMuddyConfig requested) {
        if (baseRevision != serverRevision) {
            return ApplyResult.STALE;
        }
        if (!requested.isValid()) {
            return ApplyResult.INVALID;
        }
        WetNMuddyConfig next = requested.copy();
        try {
            save(next);
        } catch (IOException e) {
            WetNMuddy.LOGGER.warn("Could not save {}: {}", path(), e.toString());
            return ApplyResult.SAVE_FAILED;
        }
        config = next;
        serverRevision++;
        return ApplyResult.APPLIED;
    }

    public static synchronized long clientRevision() {
        return clientRevision;
    }

    public static synchronized void beginRemoteConnection() {
        clearRemote();
    }

    public static synchronized void disconnectRemote() {
        clearRemote();
    }

    public static synchronized void acceptRemote(WetNMuddyConfig snapshot, long revision, boolean mayEdit) {
        config = snapshot.copy();
        clientRevision = revision;
        editable = mayEdit;
        remoteSnapshot = true;
    }

    public static synchronized boolean hasRemoteSnapshot() {
        return remoteSnapshot;
    }

    public static synchronized boolean editable() {
        return editable;
    }

    private static void clearRemote() {
        clientRevision = 0;
        editable = false;
        remoteSnapshot = false;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(WetNMuddy.MOD_ID + ".json");
    }

    private static void save(WetNMuddyConfig saved) throws IOException {
        Files.createDirectories(path().getParent());
        Files.writeString(path(), GSON.toJson(saved));
    }
}
