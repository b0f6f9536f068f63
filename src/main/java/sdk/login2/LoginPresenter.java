package sdk.login2;

import app.core.callback.BaseListener;

/**
 * LoginPresenter：登陆流程的 Presenter 层接口
 *
 */
public interface LoginPresenter extends BaseListener {
}
