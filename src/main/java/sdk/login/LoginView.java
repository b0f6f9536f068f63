/*
 * Screen contract that LoginHandler drives: success and failure of the grant call, plus real-name
 * and minor dialogs with left and right action types.
 */
package sdk.login;

import app.core.callback.LifecycleView;

public interface LoginView extends LifecycleView {
    void showRealNameDialog(String message, String title, int leftType, String right, int rightType);

    void showMinorDialog(String message, String title, int leftType, String right, int rightType);

    void onLoginSuccess(LoginResponse data);

    void onLoginFailure(int code, String msg);
}
