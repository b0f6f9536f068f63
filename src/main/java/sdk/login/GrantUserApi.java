package sdk.login;

import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;

/**
 * Requester that checks a logged-in user with the server (user/grant).
 */
public interface GrantUserApi extends Requester {

    /**
     * Returns nothing; the outcome reaches the caller only through the listener.
     */
    void grantUserAuth(String userId, String userNickname, String userType, String nextToken, LoginSwitchListener<LoginResponse> listener);
}
