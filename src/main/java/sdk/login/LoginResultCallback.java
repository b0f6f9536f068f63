package sdk.login;

import app.core.result.LoginResult;

/**
 * Outcome of a token or interactive login run by LoginActivityPresenter.
 */
public interface LoginResultCallback {
    void onFailure(LoginResult result);

    void onLoginSuccess(int code, String msg);
}
