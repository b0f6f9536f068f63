package app.zenvario;

import app.core.callback.LoginSwitchListener;
import app.core.util.LogUtils;

/**
 * Adapts the alive-check response to the presenter's view.
 */
public class AuthResultCallback implements LoginSwitchListener {

    public final AuthPresenter presenter;

    public AuthResultCallback(AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.e(AuthPresenter.TAG, "code = " + code + ",msg = " + msg);
        presenter.view.onError(code, msg);
    }

    @Override
    public void onSuccess(Object obj) {
        // Unboxing throws if the result is not a non-null Boolean.
        boolean alive = ((boolean) obj);
        presenter.view.onAliveResult(alive);
    }
}
