/*
 * Helpers shared by the Robolectric tests: startStandIn starts the local weather server and
 * returns the value the tests later restore into dratavio.standin.
 */
package de.dratavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class TestSupport {
    public static String startStandIn() {
        return standin.WeatherServer.start();
    }

    /** Runs the main looper until the condition holds, giving background threads time to post. */
    public static void runUntil(BooleanSupplier done) {
        // The 20-second deadline is measured in wall-clock time. Sleeping 20 ms between passes
        // gives background threads time to post.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the UI");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
