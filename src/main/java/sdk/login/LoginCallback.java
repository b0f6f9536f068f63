package sdk.login;

import app.core.result.LoginResult;

/**
 * Init-stage outcomes that LoginController reports to the caller of initLogin.
 */
public interface LoginCallback {
    void onInited(InitData initData);

    void onInitSuccess(InitData initData);

    void onFailure(LoginResult result);
}
