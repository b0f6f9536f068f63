/*
 * Presenter that supplies a LoginSwitchConfig as its model and keeps that model typed as
 * LoginSwitchApi.
 */
package sdk.login2;

import app.core.callback.Requester;
import app.core.mvp.BasePresenter;

/**
 * LoginPresenterImpl：登陆流程的 Presenter, view 为 LoginController, model 为 LoginSwitchConfig
 */
public class LoginPresenterImpl extends BasePresenter implements LoginPresenter {
    public final LoginSwitchApi switchApi;

    public LoginPresenterImpl(LoginController controller) {
        super(controller);
        // The cast throws unless the inherited model implements LoginSwitchApi.
        switchApi = (LoginSwitchApi) model;
    }

    @Override
    public Requester createModel() {
        return new LoginSwitchConfig();
    }
}
