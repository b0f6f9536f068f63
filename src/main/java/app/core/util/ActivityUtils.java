package app.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.core.SdkManager;

/**
 * Activity, intent and installed-app helpers.
 */
public class ActivityUtils {
    /**
     * The client app's package; the authorize screen lookup uses it too.
     */
    private static final String CLIENT_PACKAGE = "com.xmcy.hykb";

    public static void finishActivity(Activity activity) {
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * Leaves the game by finishing its activity; the process is not killed.
     */
    public static void exitApp(Activity activity) {
        finishActivity(activity);
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When this package is not in the list, the app counts as foreground.
        return false;
    }

    /**
     * Opens the client app's download page in the browser.
     */
    public static void jumpToDownloadApp(Context context) {
        // The download path is appended to the pay host's base URL.
        openWeb(context, SdkManager.getInstance().getHostConfig().getPayAuth().url + "sdk/download.php");
    }

    public static void openWeb(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws when no app can open the link; this method does not catch that.
        context.startActivity(intent);
    }

    /**
     * The app's first signing certificate as text; empty when it cannot be read.
     */
    public static String getSignature(Context context) {
        try {
            // Only the first signer is read; any failure, including an empty signer list, gives
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isClientAppInstalled(Context context) {
        try {
            // Flags 0: only presence is checked, and a missing package throws and gives false.
            context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHykbInstalled(Context context) {
        return isClientAppInstalled(context);
    }

    /**
     * True when the client app's auth provider is there.
     */
    public static boolean isClientAuthSupported(Context context) {
        // The provider is looked up by authority; null means it is not there.
        return null != context.getPackageManager().resolveContentProvider("com.hykb.cloudgame", 0);
    }

    /**
     * True when the client app has the authorize screen the login fragment opens.
     */
    public static boolean isLoginFragmentSupported(Context context) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(CLIENT_PACKAGE, "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
