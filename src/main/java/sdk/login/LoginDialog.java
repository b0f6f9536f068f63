/*
 * Shared login message dialog whose static handleAction maps a button type to its action.
 */
package sdk.login;

import app.core.dialog.MessageDialog;
import app.core.result.BaseResult;
import app.core.result.LoginResult;
import app.core.util.ActivityUtils;
import app.core.util.ClickUtils;
import app.core.util.LogUtils;
import sdk.login.callback.LoginResultListener;

import android.app.Activity;

/**
 * 登录的公用弹窗
 */
public class LoginDialog extends MessageDialog {

  //监听按钮事件
  public static void handleAction(LoginDialog dlg, int type) {
    LogUtils.info(dlg.TAG, "handleAction action:" + type);
    // 20003 dismisses, reports a cancel and finishes the activity. 20004 restarts login on the
    // singleton presenter with the current callback. 20005 reports an unknown error without
    // closing anything. Other types do nothing.
    switch (type) {
      case 20003: {
        // A fast repeat click is ignored before anything is dismissed or reported.
        if (ClickUtils.isFastClick()) {
          return;
        }
        dlg.dismiss();
        LoginResultListener callback = LoginSdk
            .getCurrentLoginCallback();
        if (callback != null) {
          BaseResult temp = LoginResult.cancel();
          callback.onError(temp.getCode(), temp.getMsg());
        }
        ActivityUtils.finishActivity(dlg.activity);
      }
      break;
      case 20004: {
        LoginActivityPresenter view = LoginActivityPresenter.SingletonHolder.instance;
        Activity activity = dlg.activity;
        LoginResultListener callback = LoginSdk
            .getCurrentLoginCallback();
        // The current login callback may be null; the adapter then skips its own notification.
        view.startLogin(activity, new LoginCallbackAdapter(view, callback, activity));
      }
      break;
      case 20005: {
        if (LoginSdk.getCurrentLoginCallback() != null) {
          BaseResult temp = LoginResult.unknownError();
          LoginSdk.getCurrentLoginCallback().onError(temp.getCode(), temp.getMsg());
        }
      }
      break;
      default:
        break;
    }
  }
}
