/*
 * Supplies the heartbeat endpoint, built on the login host, and the extra parameters sent with it.
 * These are the package name, the SDK version and the user token encrypted through CodecUtils, and
 * the map is passed to ReportUtil.initSdk before it is returned.
 */
package app.zenvario;

import app.core.CodecUtils;
import app.core.SdkConfig;
import app.core.SdkManager;

import app.core.util.UserManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeartbeat implements HeartbeatSource {


    @Override
    public String getUrl() {
        return SdkManager.getInstance().getHostConfig().getLoginAuth().url + "hykb/heartbeat";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Needs SdkConfig.init to have stored a context first; without it getContext returns null
        // here.
        params.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        params.put("sdkVersion", "1.1.0.0");
        params.put("KBU", CodecUtils.encryptValue(UserManager.getToken()));

        ReportUtil.initSdk(params);

        return params;
    }
}
