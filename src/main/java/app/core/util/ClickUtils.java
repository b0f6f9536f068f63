package app.core.util;

/**
 * Drops repeated clicks.
 */
public class ClickUtils {
    private static long lastClick;

    /**
     * True when called again within 500 ms of the last call.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first call is never fast.
        boolean fast = now - lastClick < 500;
        // Updated on fast calls too, so clicks 400 ms apart keep being dropped.
        lastClick = now;
        return fast;
    }
}
