/*
 * Process-wide singleton that counts remainingSeconds down once per second on
 * HeartbeatManager.MAIN_HANDLER. It notifies the listener on each tick, and once more with
 * finished set to true at zero. The tick task reposts itself while stopped is false. stop removes
 * pending ticks and clears running.
 */
package app.zenvario;

import app.core.util.LogUtils;

/**
 * One-second countdown on HeartbeatManager's handler.
 */
public class CountdownTimer {

    public final String logTag = CountdownTimer.class.getSimpleName();
    public CountdownListener listener;

    public static class CountdownHolder {
        public static final CountdownTimer instance = new CountdownTimer();
    }

    public static CountdownTimer getInstance() {
        return CountdownHolder.instance;
    }

    public interface CountdownListener {
        void onCountdownChanged(boolean finished, int remainingSeconds);
    }

    public boolean stopped = false;

    public boolean running = false;

    /**
     * -1 is the initial value. Starting from 3 with a listener set, the listener gets 3, 2 and 1,
     * then a finished call with 0 in the same run as the 1.
     */
    public int remainingSeconds = -1;

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(logTag, "beforeStart = " + remainingSeconds);
            if (remainingSeconds > 0 && listener != null) {
                listener.onCountdownChanged(false, remainingSeconds);
                remainingSeconds--;
            }
            // When it reaches zero, onCountdownChanged is sent with true and then the timer stops itself.
            // Without a listener, however, it keeps repeating.
            if (remainingSeconds <= 0) {
                if (listener != null) {
                    LogUtils.d(logTag, "beforeStart = 0 倒计时结束，进入可玩阶段，重新请求心跳接口");
                    listener.onCountdownChanged(true, remainingSeconds);
                    // 停止定时执行
                    HeartbeatManager.MAIN_HANDLER.removeCallbacks(tickTask);
                    stopped = true;
                }
            }
            if (!stopped) {
                // 每1s调用一次
                HeartbeatManager.MAIN_HANDLER.postDelayed(tickTask, 1000);
            }
        }
    };


    public void stop() {
        // 停止定时执行
        HeartbeatManager.MAIN_HANDLER.removeCallbacks(tickTask);
        running = false;
        stopped = true;
    }


}
