/*
 * Drives the login flow from an activity and relays its outcome to a LoginResultCallback.
 * startLogin stores the activity and callback, runs its checks in order, then picks one of three
 * routes: reading the user from a content provider, a headless fragment, or a web dialog. Results
 * come back through the LoginView methods, which dismiss dialogs, rebuild the session from the
 * cached user string and notify the stored callback. The presenter, dialogs, session and callback
 * are fields shared across calls, and one instance is kept in SingletonHolder.
 */
package sdk.login;

import app.core.SdkConfig;
import app.core.result.BaseResult;
import app.core.result.LoginResult;
import app.core.util.ActivityUtils;
import app.core.util.ClickUtils;
import app.core.util.LogUtils;
import app.core.util.NetworkUtils;
import app.core.util.UserManager;
import app.core.base.ActivityHolder;
import sdk.login.model.LoginUser;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class LoginActivityPresenter extends ActivityHolder implements LoginView {

  public LoginDialog limitDialog;
  public LoginWebDialog loginDialog;
  public LoginResultCallback loginListener;
  public LoginUser session;
  public LoginListenerBase presenter = new LoginHandler(this);

  public static class SingletonHolder {

    public static final LoginActivityPresenter instance = new LoginActivityPresenter();
  }

  @Override
  public void showRealNameDialog(String content, String title, int leftBtnType, String footer,
      int rightBtnType) {
    // Clears the cached user and session before showing the limit dialog. showLoginLimitDialog
    // takes the title before the content, so the arguments are passed in its order.
    resetLoginState(activity);
    showLoginLimitDialog(title, content, leftBtnType, footer, rightBtnType);
  }

  @Override
  public void showMinorDialog(String content, String title, int leftBtnType, String footer,
      int rightBtnType) {
    resetLoginState(activity);
    showLoginLimitDialog(title, content, leftBtnType, footer, rightBtnType);
  }

  @Override
  public void onLoginSuccess(LoginResponse responseBean) {
    // Both dialogs are dismissed if they were ever created, whichever route led here.
    if (loginDialog != null) {
      loginDialog.dismiss();
    }
    if (limitDialog != null) {
      limitDialog.dismiss();
    }

    String userinfo = UserManager.getUserCache();
    if (!TextUtils.isEmpty(userinfo)) {
      // The limit -1 keeps trailing empty fields, so a cache of a|b| still splits into three parts
      // and passes the length check, with an empty third field.
      String[] infos = userinfo.split("\\|", -1);
      if (infos != null && infos.length > 2) {
        session = new LoginUser(infos[0], UserManager.getNick(), infos[1], infos[2]);
        // The user id comes from the singleton's handler, not this instance's presenter, and stays
        // null if that handler is null.
        LoginListenerBase handler = SingletonHolder.instance.presenter;
        String userId = handler == null ? null : ((LoginHandler) handler).userId;
        session.setUserId(userId);
      }
    }

    //对登录成功后回调进行处理
    if (loginListener != null) {
      BaseResult temp = LoginResult.success();
      loginListener.onLoginSuccess(temp.getCode(), temp.getMsg());
    }
  }

  @Override
  public void onLoginFailure(int code, String msg) {
    LogUtils.info(logTag, "onLoginFailure code:" + code + ",msg:" + msg);
    LoginResult result = new LoginResult(code, msg);
    if (loginListener != null) {
      loginListener.onFailure(result);
    }
  }

  @Override
  public void release() {
    // This is shown when startLogin finds no network. Confirming reports a cancel to the stored
    // callback and finishes the activity.
    PackageWhitelistDialog dialog = new PackageWhitelistDialog();
    dialog
        .setConfirmListener(v ->
        {
          if (loginListener != null) {
            loginListener.onFailure(LoginResult.cancel());
          }
          ActivityUtils.finishActivity(activity);
        });
    dialog.show(activity);
  }

  public void resetLoginState(Activity activity) {
    UserManager.clear();
    session = null;
  }

  public void startLogin(Activity activity, LoginResultCallback callback) {
    this.activity = activity;
    this.loginListener = callback;
    // The activity and callback are stored before this check, so a null activity still replaces
    // the previous callback.
    if (this.activity == null) {
      callback.onFailure(LoginResult.invalidActivity());
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      release();
      callback.onFailure(LoginResult.noNetwork());
      return;
    }
    // A fast repeated call returns without notifying the callback.
    if (ClickUtils.isFastClick()) {
      LogUtils.info(logTag, "isFastDoubleClick == true");
      return;
    }
    if (!SdkConfig.getInstance().isInitialized()) {
      callback.onFailure(LoginResult.notInitialized());
      return;
    }
    if (ActivityUtils.isClientAppInstalled(activity)
        && ActivityUtils.isClientAuthSupported(activity)) {
      Uri uri = Uri.parse("content://com.hykb.cloudgame/getAuth");
      Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        callback.onFailure(LoginResult.userDataErrorResult());
        return;
      }
      Bundle bundle = cursor.getExtras();
      String userId = bundle.getString("user_info_sdk_id");
      String userToken = bundle.getString("user_info_sdk_token");
      String userType = bundle.getString("user_info_sdk_type");
      String userNick = bundle.getString("user_info_sdk_nick");
      ((LoginHandler) presenter).loginWithUser(userId, userNick, userType, userToken);
      cursor.close();
    } else if (ActivityUtils.isLoginFragmentSupported(activity)) {
      FragmentManager fragmentManager = activity.getFragmentManager();
      LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentByTag("com.hykb.sdk:login");
      // The fragment is looked up by tag, so repeat calls reuse it and restart authorization
      // instead of adding a second one.
      if (loginFragment == null) {
        loginFragment = new LoginFragment();
        fragmentManager.beginTransaction()
            .add(loginFragment, "com.hykb.sdk:login")
            .commitAllowingStateLoss();
        loginFragment.listener = new FragmentLoginListener(this);
      } else {
        loginFragment.startAuthorize();
      }
    } else {
      // The web dialog and its callback are created once and reused on later calls.
      if (loginDialog == null) {
        loginDialog = new LoginWebDialog();
        loginDialog.listener = new LoginWebCallback(this);
      }
      loginDialog.show(activity);
    }
  }

  /**
   * Skips the network, click, initialization and route checks of startLogin and logs in directly
   * with the given values.
   */
  public void loginWithToken(Activity activity, String userId, String userNickName, String userType,
      String userInfoSdk, LoginResultCallback callback) {
    this.activity = activity;
    this.loginListener = callback;
    ((LoginHandler) presenter).loginWithUser(userId, userNickName, userType, userInfoSdk);
  }

  public void showLoginLimitDialog(String title, String content, int leftBtnType, String footer,
      int rightBtnType) {
    LogUtils.info(logTag, "showLoginLimitDialog");
    // The single limit dialog is reused, but its listeners and texts are reset on every call, so
    // button types from an earlier call do not linger.
    if (limitDialog == null) {
      limitDialog = new LoginDialog();
    }
    limitDialog.setCancelListener(new PrimaryActionListener(limitDialog, leftBtnType));
    limitDialog.setConfirmListener(new PrimaryActionListener(limitDialog, rightBtnType));
    limitDialog.setTitle(title);
    limitDialog.setContent(content);
    limitDialog.setConfirmText(footer);
    limitDialog.setCancelText("取消");
    limitDialog.show(activity);
  }
}
