package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper until a condition holds: replies of the SDK's HTTP client arrive
 * from a background thread and are posted to the main thread.
 */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // The 10-second deadline is wall-clock time. The condition is checked after each idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The pause gives background HTTP threads time to reply before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Until the SDK's request threads (unnamed, "Thread-…") are done and their replies handled. */
    public static void requestsDone() {
        // Threads the JVM names by default are called "Thread-" plus a number.
        until("replies", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ClickUtils drops a login or dialog click within 500 ms (wall clock) of the last one. */
    public static void pastDoubleClickGuard() {
        long start = System.currentTimeMillis();
        // The wait ends only strictly after 500 ms.
        until("double-click guard", () -> System.currentTimeMillis() - start > 500);
    }
}
