/*
 * Tells whether a named file exists in the app's assets by trying to open it.
 */
package app.core.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset checks.
 */
public class AssetUtils {

    public static boolean exists(Context context, String name) {
        // try-with-resources closes the stream right away. Any IOException, not only a missing
        // file, gives false.
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
