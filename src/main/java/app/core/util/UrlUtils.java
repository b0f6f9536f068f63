/*
 * Checks that a URL is an http or https URL, using URLUtil.isNetworkUrl.
 */
package app.core.util;

import android.webkit.URLUtil;

/**
 * URL checks.
 */
public class UrlUtils {

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
