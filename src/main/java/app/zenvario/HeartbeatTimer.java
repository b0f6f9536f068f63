/*
 * Singleton that calls its listener's onTick at once on start and then every 60 seconds, reposting
 * while stopped is false. A start call while the timer is already running is ignored.
 */
package app.zenvario;

import android.os.Handler;
import android.os.Looper;

public class HeartbeatTimer {

    public HeartbeatListener listener;

    public static HeartbeatTimer getInstance() {
        return HeartbeatTimer.HeartbeatHolder.instance;
    }

    public static class HeartbeatHolder {
        public static final HeartbeatTimer instance = new HeartbeatTimer();
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    /**
     * Bound to the main looper explicitly, so ticks run on the UI thread whichever thread calls
     * start.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean stopped = false;
    public boolean running = false;

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTick();
            }
            if (!stopped) {

                handler.postDelayed(tickTask, 60000);
            }
        }
    };

    public void start() {
        if (running) return;
        handler.post(tickTask); // 立即执行一次
        running = true;
        stopped = false;
    }

    public interface HeartbeatListener {
        void onTick();
    }

}
