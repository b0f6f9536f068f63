/*
 * Presenter contract notified when a countdown ends, and on each heartbeat with the elapsed
 * seconds.
 */
package app.zenvario;

import app.core.callback.BaseListener;

public interface TimerView extends BaseListener {
    void onCountdownEnd();

    void onHeartbeat(long elapsedSeconds);
}
