/*
 * Posts error reports as a form to the "sdk/report" path on the anti-addiction auth host, using
 * the shared ApiClient. The Throwable variant fills the params from a crash and sends them with no
 * headers and no callback.
 */
package app.core.remote;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import app.core.SdkManager;
import app.core.api.callback.ApiCallback;

/**
 * Sends error reports to the SDK API host (sdk/report).
 */
public class ErrorReporter {

    public static void report(Map<String, Object> params, Map<String, String> headers, ApiCallback cb) {
        // The path is appended directly to the host's url, with no separator added.
        String url = SdkManager.getInstance().getHostConfig().getAntiAddictAuth().url + "sdk/report";
        SdkManager.getInstance().getApiClient().post(url, params, headers, cb);
    }

    /**
     * Reports an uncaught exception: its message, stack trace and the package name.
     */
    public static void report(Context context, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Map<String, Object> params = new HashMap<>();
        params.put("errorMsg", ex.getLocalizedMessage());
        params.put("stackTrace", trace.toString());
        params.put("packageName", context.getPackageName());
        params.put("bizType", "crash");
        // With a null callback, ApiClient.deliver returns early and the server's reply is ignored.
        report(params, new HashMap<>(), null);
    }
}
