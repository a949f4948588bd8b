package standin.loader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the mod through the stand-in loader and has JUnit load the tests through it, so the mixins apply. */
public class LoaderSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Must run when the session opens, before JUnit discovers and loads any test class.
        Thread.currentThread().setContextClassLoader(Loader.get());
    }
}
