/*
 * Request contract for submitting a played duration with an anti token, answered through a
 * LoginSwitchListener.
 */
package app.zenvario;

import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;

public interface LoginApi extends Requester {

    void submitPlayTime(String antiToken, long playedSeconds, LoginSwitchListener<ApiResult> callback);

}
