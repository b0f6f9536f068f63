/*
 * Builds the headers shared by the login requests, and sends an error report for a failed client
 * authorization login with those headers attached.
 */
package sdk.login;

import app.core.SdkConfig;
import app.core.remote.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Common request headers of the login requests, and the error report of a failed client login.
 */
public class ApiHelper {

    public static Map<String, String> commonParams() {
        // Returns a fresh map on each call, so callers may add headers to it; SdkConfig must
        // already hold a context.
        Map<String, String> headers = new HashMap<>();
        headers.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        headers.put("sdkVersion", "1.2.0.0");
        return headers;
    }

    /**
     * 上报客户端授权登录失败情况
     */
    public static void reportError(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestUrl", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity");
        map.put("errorCode", code);
        map.put("errorMsg", msg);
        map.put("action", "客户端授权登录");
        map.put("bizType", "login");
        map.put("sdkVersion", "1.2.0.0");
        ErrorReporter.report(map, commonParams(), null);
    }
}
