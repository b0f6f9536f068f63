/*
 * Turns the login-policy reply into a LoginPolicy for the callback on code 1000, and sends any
 * other code, and any transport error, to onFailure.
 */
package sdk.login2;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.api.callback.ApiCallback;

/**
 * LoginSwitchResponseHandler：解析登陆策略接口的返回, code 1000 时回调 LoginPolicy, 否则回调失败
 */
public class LoginSwitchResponseHandler implements ApiCallback {
    public final LoginSwitchConfig config;
    public final LoginSwitchCallback callback;

    public LoginSwitchResponseHandler(LoginSwitchConfig config, LoginSwitchCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code");
        // A reply without a code reads as 0 and therefore fails too.
        if (code != 1000) {
            callback.onFailure(code, object.optString("msg"));
            return;
        }
        // Unlike the opt calls, getJSONObject throws JSONException when a code-1000 reply has no
        // data, and then neither callback method runs.
        JSONObject data = object.getJSONObject("data");
        LoginPolicy policy = new LoginPolicy();
        policy.days = data.optInt("days");
        policy.content = data.optString("content");
        callback.onSuccess(policy);
    }

    @Override
    public void onError(int code, String msg) {
        callback.onFailure(code, msg);
    }
}
