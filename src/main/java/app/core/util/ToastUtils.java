/*
 * Shows short toasts, by default on the context held by SdkConfig.
 */
package app.core.util;

import android.content.Context;
import android.widget.Toast;

import app.core.SdkConfig;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(String msg) {
        // SdkConfig must already hold a context when this is called.
        show(SdkConfig.getInstance().getContext(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
