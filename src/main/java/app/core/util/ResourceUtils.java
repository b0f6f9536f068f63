package app.core.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {

    /**
     * Returns 0 when no resource of that name exists in the app's own package.
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
