/*
 * Fetches the game's init configuration. requestToken signs the app id and current time, posts
 * them to the anti-addiction host's game/init path, and parses the JSON reply into an InitResult
 * for the listener. Transport errors, empty bodies and exceptions thrown while parsing become
 * listener.onFailure, using the transport code or -1. A reply that parses goes to onSuccess
 * whatever its code, so the caller must inspect result.getCode().
 */
package sdk.login;

import app.core.Constants;
import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.api.callback.ApiCallback;
import app.core.callback.LoginSwitchListener;
import app.core.base.BaseRequest;
import app.core.util.LogUtils;
import app.core.util.SignUtils;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class InitRequest extends BaseRequest<LoginTokenCallback> implements TokenRequester {

    public InitRequest(LoginTokenCallback callback) {
        super(callback);
    }

    @Override
    public void requestToken(LoginSwitchListener<InitResult> listener) {

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onError(int code, String msg) {
                // The transport's code and message are forwarded unchanged.
                LogUtils.info(tag, "init onResponseError code:" + code + ",msg:" + msg);
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.info(tag, "init onResponseSuccess response:" + response);
                // An empty body counts as failure with code -1 and the localized init-failed text.
                if (TextUtils.isEmpty(response)) {
                    if (listener != null) {
                        listener.onFailure(-1, SdkConfig.getInstance().getContext().getString(Constants.initFailed));
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        InitResult result = new InitResult();
                        // optInt yields 0 for a missing or non-numeric code, which matches no case
                        // below, so the caller gets an empty InitData.
                        result.setCode(object.optInt("code"));
                        result.setMsg(object.optString("msg"));

                        InitData authData = new InitData();
                        result.setData(authData);
                        JSONObject data = object.optJSONObject("data");

                        // Only 1000 fills InitData from the data object. For 1102 (maintenance),
                        // only the notice text is kept in content. Any other code leaves InitData
                        // empty.
                        switch (result.getCode()) {
                            case 1000:
                                authData.parse(data);
                                break;
                            // optJSONObject returns null when "data" is absent, so a 1102 reply
                            // without it throws NullPointerException here, and the catch reports
                            // that as failure -1.
                            case 1102:
                                data.optString("maintenanceStartTime");
                                data.optString("maintenanceEndTime");
                                String content = data.optString("maintenanceContent");
                                authData.content = content;
                        }

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onFailure(-1, e.getMessage());
                        }
                    }
                }
            }
        };

        String gameId = SdkConfig.getInstance().getAppId();
        long time = System.currentTimeMillis();
        String key = "YOUR_SIGN_KEY";
        // The signature covers the app id, a fixed "0", the path and the millisecond timestamp.
        // The same time value is sent in params alongside it.
        String sign = SignUtils.sign(gameId, "0", "game/init", String.valueOf(time), key);
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("time", time);
        params.put("sign", sign);
        // Init goes to the anti-addiction host.
        SdkManager.getInstance().getApiClient().request(SdkManager.getInstance().getHostConfig().getAntiAddictAuth().url + "game/init", params, ApiHelper.commonParams(), apiCallback);
    }
}
