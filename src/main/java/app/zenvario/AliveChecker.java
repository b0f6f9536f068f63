package app.zenvario;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.api.ApiClient;
import app.core.api.callback.ApiCallback;
import app.core.callback.LoginSwitchListener;
import app.core.util.UserManager;

/**
 * Asks the server whether the user's session is still alive.
 */
public class AliveChecker implements AuthApi {

    public static final String DEV_SDK_URL = SdkManager.getInstance().getHostConfig().getExitAuth().url + "kuaibao/android/devsdk.php";

    public void checkAlive(LoginSwitchListener<Boolean> callback) throws JSONException {
        ApiClient apiClient = SdkManager.getInstance().getApiClient();
        String api = AliveChecker.DEV_SDK_URL;

        JSONObject jSONObject = new JSONObject();
        jSONObject.put("c", "authgame");
        jSONObject.put("a", "checkAlive");
        jSONObject.put("v", "1546");
        jSONObject.put("app_id", SdkConfig.getInstance().getAppId());
        jSONObject.put("uid", UserManager.getUid());
        jSONObject.put("type", UserManager.getPlatform());
        jSONObject.put("user_token", UserManager.getToken());
        apiClient.postJson(api, jSONObject, new ApiCallback() {
            @Override
            public void onError(int i, String str) {
                callback.onFailure(i, str);
            }

            @Override
            public void onSuccess(String str) throws JSONException {
                JSONObject parseObject = new JSONObject(str);
                int parseInt = parseObject.optInt("code");
                String str2 = parseObject.optString("msg");
                JSONObject jSONObject = parseObject.optJSONObject("result");
                // 100 with a result object gives the server's alive flag. A missing "alive" field
                // reads as false.
                if (parseInt == 100 && jSONObject != null) {
                    boolean parseBoolean = jSONObject.optBoolean("alive");
                    callback.onSuccess(parseBoolean);
                    return;
                }
                // 5001 is treated as not alive, not as an error.
                if (parseInt == 5001) {
                    callback.onSuccess(false);
                    return;
                }
                // Any other code, and 100 without a result object, is a failure.
                callback.onFailure(parseInt, str2);
            }
        });
    }


}
