/*
 * Sends the anti-addiction play-time heartbeat. It builds the uid, token, duration, ptid and gid
 * parameters, picks a heartbeat source that supplies the URL and extra parameters, and sends the
 * request through the shared ApiClient. The response JSON becomes an ApiResult with a PopupType
 * payload and goes to the listener. Transport errors, parse errors, empty bodies and codes 401 to
 * 403 are also sent to ReportUtil.
 */
package app.zenvario;

import android.text.TextUtils;

import app.core.Constants;
import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.api.callback.RequestCallback;
import app.core.base.BaseRequest;
import app.core.callback.LoginSwitchListener;

import app.core.util.LogUtils;
import app.core.util.RequestBuilder;
import app.core.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiTokenTask extends BaseRequest<TimerView> implements LoginApi {

    public AntiTokenTask(TimerView listener) {
        super(listener);
    }

    /**
     * 抗沉迷更新token通知
     */
    @Override
    public void submitPlayTime(String antiToken, long second, final LoginSwitchListener<ApiResult> listener) {
        LogUtils.debug(tag, "check anti_token time:" + second);
        // Built before the request so it can be wrapped in RequestCallbackWrapper; the url and
        // params it receives are used to rebuild the request text for error reports.
        final RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String url, Map<String, Object> params, String data) {
                LogUtils.debug(tag, "checkAnti onResponseSuccess:" + data);
                // An empty body becomes failure -1 with a localized message read through
                // SdkConfig's context, so SdkConfig.init must have stored a context first.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        ApiResult result = new ApiResult();
                        result.setCode(json.optInt("code"));
                        result.setMsg(json.optString("message"));
                        LogUtils.debug(tag, "code:" + result.getCode() + ":" + result.getMsg());

                        // The payload is attached before parsing; if parse throws, the catch below
                        // runs and the listener gets onFailure instead of onSuccess.
                        PopupType dataPopType = new PopupType();
                        result.setData(dataPopType);
                        dataPopType.parse(json.optJSONObject("result"));

                        // Codes 401, 402 and 403 are reported, but the listener still receives
                        // them through onSuccess; every other code reaches the listener without a
                        // report.
                        switch (result.getCode()) {
                            case 401:
                            case 402:
                            case 403:
                                ReportUtil.reportError(RequestBuilder.build(url, params), result.getCode(), result.getMsg());
                                break;
                        }
                        if (null != listener) {
                            listener.onSuccess(result);
                        }

                    } catch (Exception e) {
                        if (null != listener) {
                            listener.onFailure(-1, e.getMessage());
                        }
                        ReportUtil.reportError(RequestBuilder.build(url, params), -1, e.getMessage());
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(-1, SdkConfig.getInstance().getContext().getString(Constants.EMPTY_RESPONSE_RES));
                        ReportUtil.reportError(RequestBuilder.build(url, params), -1, "response is empty");
                    }
                }
            }

            @Override
            public void onError(String url, Map<String, Object> params, int errCode, String errorMessage) {
                LogUtils.debug(tag, "checkAnti onResponseError:" + errCode + ",errorMessage:" + errorMessage);
                if (null != listener) {
                    listener.onFailure(errCode, errorMessage);
                }
                ReportUtil.reportError(RequestBuilder.build(url, params), errCode, errorMessage);
            }
        };

        Map<String, Object> params = new HashMap<>();

        // Concatenating with an empty string turns a null uid, token or gid into the text "null"
        // instead of dropping the key.
        params.put("uid", "" + UserManager.getUid());
        params.put("token", "" + antiToken);
        params.put("duration", "" + second);

        String gid;
        HeartbeatSource source;
        // While ZenvaRioView is not ended, the app id and DefaultHeartbeat are used; once it has
        // ended, the user id and AltHeartbeat are used, each with its own ptid.
        if (!ZenvaRioView.getInstance().isEnded()) {
            source = new DefaultHeartbeat();
            gid = SdkConfig.getInstance().getAppId();
            SdkManager.getInstance().getHostConfig();
            params.put("ptid", "1020");
        } else {
            source = new AltHeartbeat();
            gid = SdkConfig.getInstance().getUserId();
            SdkManager.getInstance().getHostConfig();
            params.put("ptid", "1012");
        }

        params.put("gid", "" + gid);

        // The URL is read once and used both for the request and for the wrapper, so errors are
        // reported against the URL that was actually called.
        String url = source.getUrl();
        SdkManager.getInstance().getApiClient().request(url, params, source.getParams(), new RequestCallbackWrapper(callback, url, params));
    }
}
