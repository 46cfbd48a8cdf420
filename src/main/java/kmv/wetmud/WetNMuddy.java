/*
 * Loads the config through WetNMuddyConfigManager before registering networking, then logs a
 * startup line. LOGGER is public and named by MOD_ID, so any class can log under that name.
 */
package kmv.wetmud;

import kmv.wetmud.config.WetNMuddyConfigManager;
import kmv.wetmud.network.WetNMuddyNetworking;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common initializer for the Fabric server runtime and the single-player
 * integrated server.
 */
public final class WetNMuddy implements ModInitializer {
    public static final String MOD_ID = "mud-is-wet";
    public static final String DISPLAY_NAME = "Wet n Muddy";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        WetNMuddyConfigManager.load();
        WetNMuddyNetworking.initialize();
        LOGGER.info("{} initialized. Farmland is ready to get muddy.", DISPLAY_NAME);
    }
}
