package sdk.login.callback;

import sdk.login.model.LoginUser;

/**
 * Result of an interactive login.
 */
public interface ApiLoginListener {

    /**
     * One callback carries both outcomes; check isSuccess before using code or user.
     */
    void onResult(boolean isSuccess, int code, LoginUser user);
}
