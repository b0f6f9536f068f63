/*
 * Runs SDK initialization through the token requester and sets the shared initialized flag from
 * the reply code before telling the view.
 */
package sdk.login;

import app.core.SdkConfig;
import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;
import app.core.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter implements LoginTokenCallback {

  public LoginPresenter(InitResultListener view) {
    super(view);
  }

  public void startLogin() {
    ((TokenRequester)model).requestToken(new LoginSwitchListener<InitResult>() {

      @Override
      public void onFailure(int code, String msg) {
        // Both paths check this, so a finished view never receives a callback. A transport failure
        // leaves the initialized flag as it was.
        if (((InitResultListener) view).isFinished()) {
          return;
        }
        ((InitResultListener) view).onFailure(code, msg);
      }

      @Override
      public void onSuccess(InitResult data) {
        if (((InitResultListener) view).isFinished()) {
          return;
        }
        // Code 1000 stores the platform id and SDK key and marks the SDK initialized. 1102 marks
        // it uninitialized and passes the data to onTokenSuccess. Any other code marks it
        // uninitialized and reports failure.
        switch (data.getCode()) {
          case 1000:
            //填充授权所需参数
            SdkConfig.getInstance().setPlatformId(((InitData) data.getData()).platformId);
            SdkConfig.getInstance().setSdkKey(((InitData) data.getData()).sdkKey);
            //初始化成功
            SdkConfig.getInstance().setInitialized(true);
            ((InitResultListener) view).onSuccess((InitData) data.getData());
            break;
          case 1102:
            SdkConfig.getInstance().setInitialized(false);
            ((InitResultListener) view).onTokenSuccess((InitData) data.getData());
            break;
          default:
            //初始化失败
            SdkConfig.getInstance().setInitialized(false);
            ((InitResultListener) view).onFailure(data.getCode(), data.getMsg());
            break;
        }
      }
    });
  }

  @Override
  public Requester createModel() {
    // startLogin casts the model to TokenRequester, so this InitRequest must fit that cast.
    return new InitRequest(this);
  }
}
