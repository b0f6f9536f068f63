/*
 * Sends the user-grant request that checks a logged-in user and turns the server reply into a
 * LoginResponse for the caller's listener. grantUserAuth signs the request, packs the user
 * credentials into an encrypted header and posts it. The callback then branches on the reply code.
 * For code 1000 it chains fetchAccessToken and reports only when that second request finishes, so
 * the listener hears about the grant after the token step either way. Unexpected codes are still
 * delivered as success and are also sent to the error reporter.
 */
package sdk.login;

import app.core.CodecUtils;
import app.core.Constants;
import app.core.SdkConfig;
import app.core.SdkManager;
import app.core.api.callback.RequestCallback;
import app.core.base.BaseRequest;
import app.core.callback.LoginSwitchListener;
import app.core.remote.ErrorReporter;
import app.core.util.LogUtils;
import app.core.util.SignUtils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantUserRequest extends BaseRequest<LoginListenerBase> implements GrantUserApi {

  public GrantUserRequest(LoginListenerBase presenter) {
    super(presenter);
  }

  @Override
  public void grantUserAuth(String userId, String userNickname, String userType, String nextToken, LoginSwitchListener<LoginResponse> listener) {
    // 1. 创建回调
    RequestCallback callback = new RequestCallback() {
      @Override
      public void onSuccess(String url, Map<String, Object> params, String responseText) {
        LogUtils.info(tag,
            "login onResponseSuccess response:" + responseText);
        // An empty body is treated as a network failure with code -1 and the localized network
        // error text.
        if (TextUtils.isEmpty(responseText)) {
          if (listener != null) {
            listener.onFailure(-1, SdkConfig.getInstance().getContext().getString(Constants.NETWORK_ERROR));
          }
          return;
        }
        try {
          JSONObject responseJson = new JSONObject(responseText);
          LoginResponse response = new LoginResponse();
          int code = responseJson.optInt("code");
          String msg = responseJson.optString("msg");
          response.setCode(code);
          response.setMsg(msg);
          LogUtils.info(tag,
              "code:" + response.getCode() + ":" + response.getMsg());
          // The LoginData is attached before the switch, so each branch fills fields on the same
          // object the listener later receives.
          LoginData loginData = new LoginData();
          response.setData(loginData);
          JSONObject data = responseJson.optJSONObject("data");
          switch (response.getCode()) {
            case 1000://调用登录令牌接口
              // The fcm value is stored in the shared SdkConfig before the token request starts.
              int fcm = data.optInt("fcm");
              SdkConfig.getInstance().setFcm(fcm);
              LogUtils.info(tag, "get access token");
              fetchAccessToken(userId, userType, nextToken, new LoginSwitchListener<AccessTokenResult>() {
                @Override
                public void onFailure(int code, String msg) {
                  // A failed token fetch still reports the grant response as success, just without
                  // an access token.
                  if (listener != null) {
                    listener.onSuccess(response);
                  }
                }

                @Override
                public void onSuccess(AccessTokenResult tokenResult) {
                  // The access token is copied only when the token reply code is 100; any other
                  // code leaves it unset.
                  if (tokenResult.getCode() == 100) {
                    loginData.accessToken = ((LoginData) tokenResult.getData()).accessToken;
                  }
                  if (listener != null) {
                    listener.onSuccess(response);
                  }
                }
              });
              break;
            case 2002:
              String content = data.optString("content");
              loginData.content = content;
              if (listener != null) {
                listener.onSuccess(response);
              }
              break;
            case 2003:
              if (listener != null) {
                listener.onSuccess(response);
              }
              break;
            // Any code other than 1000, 2002 or 2003 goes to the listener first and is then
            // reported with the request URL, code and message.
            default:
              if (listener != null) {
                listener.onSuccess(response);
              }
              //上报登录鉴权失败情况
              int customErrorCode = response.getCode();
              String customErrorMsg = response.getMsg();
              Map<String, Object> customExtras = new HashMap<>();
              customExtras.put("requestUrl", url);
              customExtras.put("errorCode", customErrorCode);
              customExtras.put("errorMsg", customErrorMsg);
              customExtras.put("action", "用户校验");
              customExtras.put("bizType", "login");
              customExtras.put("sdkVersion", "1.2.0.0");
              ErrorReporter.report(customExtras, ApiHelper.commonParams(), null);
              break;
          }
        } catch (Exception e) {
          // Any exception while parsing or branching reaches the listener as failure code -1 with
          // the exception message.
          if (listener != null) {
            listener.onFailure(-1, e.getMessage());
          }
        }
      }

      @Override
      public void onError(String url, Map<String, Object> params, int code, String msg) {
        LogUtils.info(tag,
            "login onResponseError code:" + code + ",msg:" + msg);
        if (listener != null) {
          listener.onFailure(code, msg);
        }
      }
    };
    // 2. 准备参数
    String gameId = SdkConfig.getInstance().getAppId();
    long time = System.currentTimeMillis();
    // The signature covers the game id, the user id, the request path and the same millisecond
    // timestamp sent in params, so the time must not be regenerated between signing and sending.
    String sign = SignUtils.sign(gameId, userId, "user/grant", String.valueOf(time), "YOUR_APP_KEY");
    Map<String, Object> params = new HashMap<>();
    params.put("gameId", gameId);
    params.put("time", time);
    params.put("sign", sign);

    // 3. 准备请求头
    Map<String, String> headers = ApiHelper.commonParams();
    // The credentials are joined with bars before encryption; for example user 42, type 1 and
    // token abc give 42|1|abc.
    String token = userId + "|" + userType + "|" + nextToken;
    token = CodecUtils.encryptValue(token);
    headers.put("KBU", token);

    // 4. 拼接完整URL
    String baseUrl = SdkManager.getInstance().getHostConfig().getAntiAddictAuth().url + "user/grant";
    // 5. 执行异步请求
    SdkManager.getInstance().getApiClient().post(baseUrl, params, headers, new CallbackWrapper(callback, baseUrl, params));
  }

  /**
   * Posts a JSON body with the user id, type and token to the exit-auth host. The result reaches
   * the listener through AccessTokenCallback.
   */
  public void fetchAccessToken(String userId, String userType, String nextToken, LoginSwitchListener<AccessTokenResult> listener) {
    AccessTokenCallback callback = new AccessTokenCallback(this, listener);

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("c", "authgame");
      jsonObject.put("a", "getAccessToken");
      jsonObject.put("v", "1546");
      jsonObject.put("app_id", SdkConfig.getInstance().getAppId());
      jsonObject.put("uid", userId);
      jsonObject.put("type", userType);
      jsonObject.put("user_token", nextToken);
    } catch (JSONException e) {
      // A JSONException is only printed, so the request is still sent with whatever fields were
      // added before it.
      e.printStackTrace();
    }
    // 拼接完整URL
    String baseUrl = SdkManager.getInstance().getHostConfig().getExitAuth().url + "gamebox/android/devsdk.php";
    SdkManager.getInstance().getApiClient()
        .postJson(baseUrl, jsonObject, callback);
  }
}
