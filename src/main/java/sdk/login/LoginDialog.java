package sdk.login;

import game.sdk.app.core.dialog.MessageDialog;
import game.sdk.app.core.result.BaseResult;
import game.sdk.app.core.result.LoginResult;
import game.sdk.app.core.util.ActivityUtils;
import game.sdk.app.core.util.ClickUtils;
import game.sdk.app.core.util.LogUtils;
import game.sdk.app.login.callback.LoginResultListener;

import android.app.Activity;

/**
 * 登录的公用弹窗
 */
public class LoginDialog extends MessageDialog {

  //监听按钮事件
  public static void handleAction(LoginDialog dlg, int type) {
    // Handles dialog button types: 20003 cancels and closes the activity, 20004 starts the login
    // again, and 20005 reports an unknown error.
    LogUtils.info(dlg.tag, "handleAction action:" + type);
    switch (type) {
      case 20003: {
        // A fast repeated click is ignored so cancel is not reported twice.
        if (ClickUtils.isFastClick()) {
          return;
        }
        dlg.dismiss();
        LoginResultListener callback = GameSdk
            .getCurrentLoginCallback();
        if (callback != null) {
          BaseResult temp = LoginResult.cancel();
          callback.onError(temp.getCode(), temp.getMsg());
        }
        ActivityUtils.finishActivity(dlg.activity);
      }
      break;
      case 20004: {
        LoginActivityPresenter view = LoginActivityPresenter.Holder.INSTANCE;
        Activity activity = dlg.activity;
        LoginResultListener callback = GameSdk
            .getCurrentLoginCallback();
        // The login restarts on the shared presenter with the callback that GameSdk currently
        // holds.
        view.startLogin(activity, new LoginCallbackAdapter(view, callback, activity));
      }
      break;
      case 20005: {
        if (GameSdk.getCurrentLoginCallback() != null) {
          BaseResult temp = LoginResult.unknownError();
          GameSdk.getCurrentLoginCallback().onError(temp.getCode(), temp.getMsg());
        }
      }
      break;
      default:
        break;
    }
  }
}
