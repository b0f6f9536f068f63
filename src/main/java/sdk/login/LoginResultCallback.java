package sdk.login;

import com.game.sdk.core.result.ResultImpl;

/**
 * Outcome of one login attempt.
 */
public interface LoginResultCallback {
    void onFailure(ResultImpl result);

    void onLoginSuccess(int type, String token);
}
