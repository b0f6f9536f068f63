/*
 * Adapts a Boolean LoginSwitchListener result to the presenter's view. Failures are logged under
 * the presenter tag and forwarded to onError, and successes go to onAliveResult.
 */
package app.zenvario;

import app.core.callback.LoginSwitchListener;
import app.core.util.LogUtils;

public class AuthResultCallback implements LoginSwitchListener<Boolean> {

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
    public void onSuccess(Boolean alive) {
        // Unboxing throws if the result is null.
        presenter.view.onAliveResult(alive);
    }
}
