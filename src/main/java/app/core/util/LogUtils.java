/*
 * Passes log messages straight to android.util.Log; each short name and its long counterpart (d
 * and debug, and so on) do the same thing.
 */
package app.core.util;

import android.util.Log;

import app.core.SdkConfig;

/**
 * Thin wrappers over android.util.Log.
 */
public class LogUtils {

    public static void init() {
        // The configured level is only printed here; d, i, e and the others write every message
        // without checking it.
        Log.i("LogUtils", "log level " + SdkConfig.getInstance().getLogLevel());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
