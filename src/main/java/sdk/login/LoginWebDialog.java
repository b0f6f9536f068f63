/*
 * Web login dialog that builds its page URL from SDK configuration. It forwards results and closes
 * to the login presenter through its LoginWebCallback listener.
 */
package sdk.login;

import app.core.SdkConfig;
import sdk.config.UrlConfig;
import app.core.dialog.BaseWebDialog;
import app.core.result.LoginResult;

public class LoginWebDialog extends BaseWebDialog {

  @Override
  public String getUrl() {
    // The orientaion query parameter carries the configured log level value, alongside the app id.
    return UrlConfig.getInstance().getLoginUrl()
        + "?orientaion=" + SdkConfig.getInstance().getLogLevel()
        + "&gid=" + SdkConfig.getInstance().getAppId()
        + "&key=YOUR_APP_KEY"
        + "&version=1.2.0.0";
  }

  @Override
  public void onResult(String action, int retCode, String data) {
    super.onResult(action, retCode, data);
    // Only return code 100 closes the dialog, but every result is forwarded to the handler.
    if (retCode == 100) {
      dismiss();
    }
    if (listener != null) {
      ((LoginHandler) ((LoginWebCallback) listener).view.presenter).onLoginWebResult(action, retCode, data);
    }
  }

  @Override
  public void onCancel() {
    // Cancel and close both dismiss the dialog and report the same web-login-closed failure.
    super.onCancel();
    dismiss();
    if (listener != null) {
      LoginResultCallback callback = ((LoginWebCallback) listener).view.loginListener;
      if (callback != null) {
        callback.onFailure(LoginResult.webLoginClosed());
      }
    }
  }

  @Override
  public void onClosed() {
    super.onClosed();
    dismiss();
    if (listener != null) {
      LoginResultCallback callback = ((LoginWebCallback) listener).view.loginListener;
      if (callback != null) {
        callback.onFailure(LoginResult.webLoginClosed());
      }
    }
  }

  public Listener listener;

  public interface Listener {
  }
}
