/*
 * Drives the login. init stores the activity, config and listener, sets up the core SDK settings,
 * then posts a signed request for the login policy. The reply reaches LoginSwitchCallback, which
 * either calls startLogin directly or shows the policy dialog whose button calls it. startLogin
 * starts LoginSdk and turns its callbacks into result codes sent to the listener through
 * notifyResult, with 100 for success and 2005 for exit. One shared instance is reached through
 * InstanceHolder, and the other handlers fill in its dialog and policy fields.
 */
package sdk.login2;

import android.app.Activity;

import java.util.HashMap;

import app.core.SdkManager;
import app.core.dialog.ExitConfirmDialog;
import app.core.mode.LoginMode;
import app.core.api.ApiClient;
import app.core.callback.LifecycleView;
import app.core.util.AssetUtils;
import app.core.util.SignUtils;
import app.core.util.ToastUtils;
import sdk.login.LoginSdk;
import sdk.login.callback.LoginResultListener;
import sdk.login.model.LoginUser;
import sdk.login.policy.LoginPolicyDialog;

public class LoginController implements LifecycleView {
   public SdkConfig config;
   public Activity activity;

   public ResultListener listener;

   public LoginPolicy policyInfo;

   public LoginPolicyDialog policyDialog;

   public ExitConfirmDialog exitDialog;

   public LoginController() {

   }

   public static class InstanceHolder {
      public static final LoginController INSTANCE = new LoginController();
   }

   /**
    * Built with this controller as its view; init casts it to LoginPresenterImpl to reach the
    * switch API.
    */
   public final LoginPresenter presenter = new LoginPresenterImpl(this);

   public void init(Activity activity, SdkConfig config, ResultListener listener) {
      this.activity = activity;
      this.config = config;
      this.listener = listener;

      // 设置接入游戏的appId
      app.core.SdkConfig.getInstance().setAppId(config.getAppId());
      // 初始化反沉迷的配置
      app.core.SdkConfig.getInstance().init(activity.getApplicationContext());

      // 检查是否存在反沉迷的配置文件
      if (!AssetUtils.exists(activity, "hykb_anti.ini")) {
         ToastUtils.show("找不到该功能的配置文件，请查看SDK的接入文档");
         // Without the asset file, init stops after the toast, so no policy request is sent and
         // the listener never gets a result.
         return;
      }

      // 获取登陆策略
      String appId = config.getAppId();
      LoginPresenterImpl presenterImpl = (LoginPresenterImpl) presenter;
      LoginSwitchApi switchApi = presenterImpl.switchApi;
      LoginSwitchCallback switchCallback = new LoginSwitchCallback(presenterImpl);
      // The cast assumes switchApi is a LoginSwitchConfig, whose static URL is posted to below.
      LoginSwitchConfig switchConfig = (LoginSwitchConfig) switchApi;
      ApiClient client = SdkManager.getInstance().getApiClient();
      String url = LoginSwitchConfig.LOGIN_SWITCH_URL;
      long currentTimeMillis = System.currentTimeMillis();
      // The same millisecond timestamp is both signed here and sent as the time param.
      String sign = SignUtils.sign(appId, "0", "game/init/loginSwitch", String.valueOf(currentTimeMillis),
              "YOUR_SIGN_KEY");
      HashMap<String, Object> params = new HashMap<>();
      params.put("gameId", appId);
      params.put("time", currentTimeMillis);
      params.put("sign", sign);
      HashMap<String, String> headers = new HashMap<>();
      headers.put("packageName", app.core.SdkConfig.getInstance().getContext().getPackageName());
      headers.put("sdkVersion", "1.2.0.0");
      SdkManager.getInstance().applyParams(headers);
      client.post(url, params, headers, new LoginSwitchResponseHandler(switchConfig, switchCallback));
   }

   public void startLogin() {
      app.core.SdkConfig.getInstance().setPayType(LoginMode.SINGLE);
      LoginSdk.initSdk(activity, config.getAppId(), config.getMode(), new LoginResultListener() {
         @Override
         public void onResult(boolean initResult, int errorCode, LoginUser loginUser) {
            new LoginResultHandler(LoginController.this).onResult(initResult, errorCode, loginUser);
         }

         @Override
         public void onError(int errCode, String errMsg) {
            // Error codes 1102 and 2005 both reach the game as 2005, 2006 starts a fresh login
            // with a new handler, and any other code goes to the listener unchanged.
            if (1102 == errCode || 2005 == errCode) {//退出游戏
               notifyResult(2005, "Exit Game");
            } else if (2006 == errCode) {//重新登录
               LoginSdk.login(activity, new LoginResultHandler(LoginController.this));
            } else {// 其他错误
               if (listener != null) {
                  listener.onResult(errCode, errMsg);
               }
            }
         }

         @Override
         public void onSuccess(LoginUser loginUser) {
            // A null user starts a fresh login; otherwise success code 100 is sent and any open
            // policy dialog is dismissed.
            if (loginUser == null) {
               LoginSdk.login(activity, new LoginResultHandler(LoginController.this));
            } else {
               notifyResult(100, "Login Success");

               if (policyDialog != null) {
                  policyDialog.dismiss();
               }
            }
         }
      });
   }

   public void notifyResult(int resultCode, String message) {
      if (listener != null) {
         listener.onResult(resultCode, message);
      }
   }

   @Override
   public boolean isFinished() {
      return false;
   }

   @Override
   public void release() {

   }
}
