/*
 * Receiver of initialization outcomes: success, failure with a code and message, or token-state
 * data.
 */
package sdk.login;

import app.core.callback.LifecycleView;

public interface InitResultListener extends LifecycleView {

  void onSuccess(InitData data);

  void onFailure(int code, String msg);

  void onTokenSuccess(InitData data);
}
