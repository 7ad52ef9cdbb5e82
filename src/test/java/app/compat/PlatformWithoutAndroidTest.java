package app.compat;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Outside Android the SDK level is unknown, and an unknown level counts as new enough.
 */
public class PlatformWithoutAndroidTest {

    @Test
    public void unknownSdkTakesTheModernImplementations() {
        CompatApiProvider platform = new CompatApiProvider();
        assertTrue(platform.defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
        Exception cause = new Exception();
        Exception other = new Exception();
        platform.addSuppressed(cause, other);
        assertSame(other, cause.getSuppressed()[0]);
    }
}
