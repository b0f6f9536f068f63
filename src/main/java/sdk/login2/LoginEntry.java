/*
 * Public entry for the game. login fills in a default SdkConfig when none is given and starts the
 * shared LoginController, turning its result codes into AccountListener success or failure calls.
 * getCurrentAccount copies the LoginSdk user into an AccountInfo.
 */
package sdk.login2;

import android.app.Activity;

import sdk.login.LoginSdk;
import sdk.login.model.LoginUser;

public class LoginEntry {

    /**
     * 登陆
     *
     * @param activity SDK上下文
     * @param config SDK登陆初始化参数, 为空时使用默认配置
     * @param listener 登陆结果监听
     */
    public static void login(Activity activity, SdkConfig config, final AccountListener listener) {
        SdkConfig innerConfig = config;
        if (config == null) {
            innerConfig = new SdkConfig.SdkConfigBuilder()
                    .build();
        }

        LoginController.InstanceHolder.INSTANCE.init(activity, innerConfig, new ResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                // Only code 100 counts as success; 2005 (exit game) and every other code reach
                // onFailure.
                if (resultCode == 100) {
                    // Can be null when LoginSdk holds no current user; the listener then gets
                    // onSuccess with null.
                    AccountInfo user = getCurrentAccount();
                    if (listener != null) {
                        listener.onSuccess(user);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(resultCode, message);
                    }
                }
            }
        });
    }

    /**
     * 获取当前登陆账号信息
     *
     * @return 当前账号
     */
    public static AccountInfo getCurrentAccount() {
        LoginUser user = LoginSdk.getCurrentUser();

        // Returns null rather than an empty account, so callers must check for it.
        if (user == null) {
            return null;
        }

        return new AccountInfo(user.getUserId(), user.getNick(), user.getToken(), user.getType());
    }

}
