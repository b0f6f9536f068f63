/*
 * Parses the getAccessToken JSON reply into an AccessTokenResult carrying code, msg and a
 * LoginData, and hands it to the listener; transport errors go to the listener's onFailure
 * unchanged.
 */
package sdk.login;

import app.core.api.callback.ApiCallback;
import app.core.callback.LoginSwitchListener;
import app.core.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the getAccessToken reply into an AccessTokenResult for the listener.
 */
public class AccessTokenCallback implements ApiCallback {
    public final GrantUserRequest request;
    public final LoginSwitchListener<AccessTokenResult> listener;

    public AccessTokenCallback(GrantUserRequest request, LoginSwitchListener<AccessTokenResult> listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        LogUtils.info(request.tag, "access token response:" + response);
        JSONObject json = new JSONObject(response);
        AccessTokenResult result = new AccessTokenResult();
        result.setCode(json.optInt("code"));
        result.setMsg(json.optString("msg"));
        LoginData data = new LoginData();
        JSONObject body = json.optJSONObject("result");
        if (body != null) {
            data.accessToken = body.optString("accessToken");
        }
        result.setData(data);
        listener.onSuccess(result);
    }

    @Override
    public void onError(int code, String msg) {
        listener.onFailure(code, msg);
    }
}
