package kmv.wetmud;

import net.fabricmc.loader.impl.launch.Knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// Applies the mixins before JUnit loads a test class, as the launcher does before the game loads.
public final class MixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Knot.bootstrap();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
