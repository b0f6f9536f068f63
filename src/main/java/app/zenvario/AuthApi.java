package app.zenvario;

import org.json.JSONException;

import app.core.callback.LoginSwitchListener;

/**
 * Request that asks whether the user's session is still alive.
 */
public interface AuthApi {

    /**
     * Declared to throw JSONException, so callers must catch it.
     */
    void checkAlive(LoginSwitchListener<Boolean> callback) throws JSONException;
}
