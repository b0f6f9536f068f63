/*
 * Marker interface with no methods of its own, extending BaseListener.
 */
package app.zenvario;

import app.core.callback.BaseListener;

public interface AuthView extends BaseListener {

}
