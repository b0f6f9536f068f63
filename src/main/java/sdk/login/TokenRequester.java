package sdk.login;

import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;

/**
 * Requester that fetches the init token used by LoginPresenter.
 */
public interface TokenRequester extends Requester {

  void requestToken(LoginSwitchListener<InitResult> listener);

}
