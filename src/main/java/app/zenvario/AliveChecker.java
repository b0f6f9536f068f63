/*
 * Asks the server whether the current user's session is still alive, and reports either a boolean
 * or an error to a LoginSwitchListener. checkAlive builds a JSON body from app configuration and
 * the stored user identity. It posts the body to a URL derived from the host configuration and
 * parses the reply asynchronously in the ApiCallback.
 */
package app.zenvario;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.api.callback.ApiCallback;
import app.core.callback.LoginSwitchListener;
import app.core.util.UserManager;

public class AliveChecker implements AuthApi {

    /**
     * Resolved once when the class is initialized, so the host configuration must be available
     * before AliveChecker is first touched.
     */
    public static final String DEV_SDK_URL = SdkManager.getInstance().getHostConfig().getExitAuth().url + "kuaibao/android/devsdk.php";

    public void checkAlive(LoginSwitchListener<Boolean> callback) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("c", "authgame");
        request.put("a", "checkAlive");
        request.put("v", "1546");
        request.put("app_id", SdkConfig.getInstance().getAppId());
        request.put("uid", UserManager.getUid());
        request.put("type", UserManager.getPlatform());
        request.put("user_token", UserManager.getToken());
        SdkManager.getInstance().getApiClient().postJson(DEV_SDK_URL, request, new ApiCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                JSONObject result = json.optJSONObject("result");
                // Code 100 with a result object yields its alive flag, which is false when the key
                // is absent. Code 5001 is reported as not alive rather than as an error.
                if (code == 100 && result != null) {
                    callback.onSuccess(result.optBoolean("alive"));
                    return;
                }
                if (code == 5001) {
                    callback.onSuccess(false);
                    return;
                }
                // Any other code, and 100 without a result object, is a failure.
                callback.onFailure(code, msg);
            }
        });
    }


}
