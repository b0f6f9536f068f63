/*
 * Presenter that turns a finished platform login into a server-granted session.
 * onLoginActivityResult and onLoginWebResult take uid, nick, type and token from an Intent or a
 * JSON string, and loginWithUser sends them through the model that createModel builds. The grant
 * reply decides the outcome: 1000 saves the user and reports success, 2002 and 2003 ask the view
 * for a real-name or minor dialog, and any other code is a failure. Replies arriving after the
 * view reports isFinished are dropped.
 */
package sdk.login;

import app.core.Constants;
import app.core.SdkConfig;
import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;
import app.core.mvp.BasePresenter;
import app.core.result.BaseResult;
import app.core.result.LoginResult;
import app.core.util.LogUtils;
import app.core.util.UserManager;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BasePresenter implements LoginListenerBase {
    public String userId;

    public LoginHandler(LoginView view) {
        super(view);
    }

    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(this.tag, "checkLoginActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Result code 100 carries user data. All four extras must be non-empty; otherwise
        // userDataErrorResult is shown and reported together with the raw values.
        if (resultCode == 100 && data != null) {
            String uid = data.getStringExtra("user_info_sdk_id");
            String token = data.getStringExtra("user_info_sdk_token");
            String type = data.getStringExtra("user_info_sdk_type");
            String nick = data.getStringExtra("user_info_sdk_nick");
            LogUtils.info(this.tag, "uid：" + uid + "，token：" + (TextUtils.isEmpty(token) ? "" : "***") + "，type：" + type + ",nick：" + nick);
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(nick)) {
                LogUtils.info(this.tag, "checkLoginActivityResult checkUser");
                loginWithUser(uid, nick, type, token);
            } else {
                BaseResult result = LoginResult.userDataErrorResult();
                ((LoginView) view).onLoginFailure(result.getCode(), result.getMsg());
                LogUtils.info(this.tag, "checkLoginActivityResult onLoginFailure");
                String msg = "用户数据异常:" + "uid=" + uid + ",type=" + type + ",token=" + token + ",nick=" + nick;
                ApiHelper.reportError(result.getCode(), msg);
            }
        } else if (resultCode == 2002 && data != null) {
            String failMsg = data.getStringExtra("user_info_sdk_failmsg");
            LoginResult result = new LoginResult(resultCode, failMsg);
            ((LoginView) view).onLoginFailure(result.getCode(), result.getMsg());
            ApiHelper.reportError(result.getCode(), result.getMsg());
        } else {
            BaseResult result = LoginResult.cancel();
            ((LoginView) view).onLoginFailure(result.getCode(), result.getMsg());
        }
    }

    public void onLoginWebResult(String data, int code, String msg) {
        LogUtils.info(this.tag, "checkLoginWebResult code:" + code + ",msg:" + msg);
        // On code 100 with empty data, no failure is reported and the flow just stops.
        if (code == 100) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws when a key is missing, so any absent field ends in the
                    // catch as userDataErrorResult.
                    String userId = json.getString("userId");
                    String nick = json.getString("nick");
                    String token = json.getString("token");
                    String type = json.getString("loginType");
                    loginWithUser(userId, nick, type, token);
                } catch (JSONException e) {
                    LogUtils.error(tag, "e:" + e.getMessage());
                    BaseResult result = LoginResult.userDataErrorResult();
                    ((LoginView) view).onLoginFailure(result.getCode(), result.getMsg());
                }
            }
        } else {
            ((LoginView) view).onLoginFailure(code, "");
        }
    }

    @Override
    public Requester createModel() {
        // The grant request receives this presenter, and loginWithUser casts the resulting model
        // to GrantUserApi.
        return new GrantUserRequest(this);
    }

    /**
     * nick, type and token are captured by the reply callback and saved only on a 1000 reply;
     * other codes leave the stored user untouched.
     */
    public void loginWithUser(String userId, String nick, String type, String token) {
        ((GrantUserApi) model).grantUserAuth(userId, nick, type, token, new LoginSwitchListener<LoginResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                if (((LoginView) view).isFinished()) {
                    return;
                }
                ((LoginView) view).onLoginFailure(code, msg);
            }

            @Override
            public void onSuccess(LoginResponse data) {
                if (((LoginView) view).isFinished()) {
                    return;
                }
                int code = data.getCode();
                switch (code) {
                    case 1000:
                        // The cache is cleared before saving, so the new user replaces any earlier
                        // one. The first-login time is stored in seconds, and
                        // LoginSdk.isLoginValid multiplies it by 1000 to compare with
                        // milliseconds.
                        UserManager.clear();
                        UserManager.setNick(nick);

                        // The field takes the server's accessToken, while saveUser below gets the
                        // platform userId parameter, which shadows this field inside the callback.
                        // LoginSdk.getCachedUser reads the field as the server user id.
                        LoginHandler.this.userId = ((LoginData) data.getData()).accessToken;

                        UserManager.saveUser(userId, type, token);
                        UserManager.setFirstTime(System.currentTimeMillis() / 1000);
                        ((LoginView) view).onLoginSuccess(data);
                        break;
                    // Codes 2002 and 2003 pass the same left and right types, 20003 and 20004.
                    // Only the message source and the right-button text differ.
                    case 2002: {
                        String content = ((LoginData) data.getData()).content;
                        String title = SdkConfig.getInstance().getContext().getString(Constants.errorTitle);
                        String right = SdkConfig.getInstance().getContext().getString(Constants.errorRetry);
                        ((LoginView) view).showRealNameDialog(content, title, 20003, right, 20004);
                        break;
                    }
                    case 2003: {
                        String title = SdkConfig.getInstance().getContext().getString(Constants.errorTitle);
                        String right = SdkConfig.getInstance().getContext().getString(Constants.errorCancel);
                        ((LoginView) view).showMinorDialog(data.getMsg(), title, 20003, right, 20004);
                        break;
                    }
                    // Any unhandled code is reported as a login failure with the server's own code
                    // and message.
                    default:
                        ((LoginView) view).onLoginFailure(data.getCode(), data.getMsg());
                        break;
                }
            }
        });
    }
}
