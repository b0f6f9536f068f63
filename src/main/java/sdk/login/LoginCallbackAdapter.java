/*
 * Adapts LoginResultCallback events to a LoginResultListener, passing false and the code on
 * failure, or true with the current user on success.
 */
package sdk.login;

import app.zenvario.ZenvaRioView;
import app.core.result.LoginResult;
import sdk.login.callback.LoginResultListener;

import android.app.Activity;

public class LoginCallbackAdapter implements LoginResultCallback {
  public final LoginResultListener callback;
  public final Activity activity;

  public LoginCallbackAdapter(LoginActivityPresenter loginActivityView, LoginResultListener callback,
      Activity activity) {
    this.callback = callback;
    this.activity = activity;
  }

  @Override
  public void onFailure(LoginResult result) {
    if (callback != null) {
      callback.onResult(false, result.getCode(), null);
    }
  }

  @Override
  public void onLoginSuccess(int code, String msg) {
    if (callback != null) {
      callback.onResult(true, code, LoginSdk.getCurrentUser());
    }
    // After a success it stops the countdown, then starts anti-addiction and kick-out handling for
    // the stored activity, even when no listener is set.
    ZenvaRioView.getInstance().stopCountDown();
    LoginSdk.startAntiAddict(activity);// 防沉迷
    LoginSdk.bindKickOut(activity);
  }
}
