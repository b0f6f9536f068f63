/*
 * Sends an error report for a failed request through ErrorReporter. The report combines the URL,
 * error code and message with fixed tags, the app package name and an encoded user info value.
 */
package app.zenvario;

import app.core.CodecUtils;
import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.remote.ErrorReporter;
import app.core.util.UserManager;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {

    /**
     * 上报失败http、错误码原因
     */
    public static void reportError(String url, int code, String msg) {
        // Report fields go into this map. The package name, version and encoded user info go into
        // the separate extra map that is passed alongside it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestUrl", url);
        map.put("errorCode", code);
        map.put("errorMsg", msg);
        map.put("action", "防沉迷接口请求");
        map.put("bizType", "anti");
        map.put("sdkVersion", "1.1.0.0");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        extra.put("sdkVersion", "1.1.0.0");
        extra.put("KBU", CodecUtils.encryptValue(UserManager.getUserInfo()));
        ErrorReporter.report(map, extra, null);
    }


    public static void initSdk(Map<String, String> map) {
        SdkConfig.getInstance().getContext();
        SdkManager.getInstance().getHostConfig();
        SdkManager.getInstance().getHostConfig();
    }


}
