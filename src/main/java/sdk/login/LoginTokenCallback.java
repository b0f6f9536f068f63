/*
 * Marker listener type for the login presenter, adding nothing to BaseListener.
 */
package sdk.login;

import app.core.callback.BaseListener;

public interface LoginTokenCallback extends BaseListener {

}
