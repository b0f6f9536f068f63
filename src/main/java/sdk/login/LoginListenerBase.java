package sdk.login;

import app.core.callback.BaseListener;

/**
 * Marker type for the login presenter; LoginSdk casts it back to LoginHandler.
 */
public interface LoginListenerBase extends BaseListener {
}
