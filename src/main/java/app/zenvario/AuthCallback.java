/*
 * View contract that receives the alive-check outcome, or an error code and message.
 */
package app.zenvario;

import app.core.callback.LifecycleView;

public interface AuthCallback extends LifecycleView {
    void onAliveResult(boolean alive);

    void onError(int code, String msg);
}
