/*
 * Process-wide singleton that runs a one-second tick loop on a shared Handler, counting
 * elapsedSeconds up and remainingSeconds down. Every intervalSeconds it asks the listening view's
 * presenter to send a heartbeat, and it shows any NoticeItem whose showTime equals the remaining
 * seconds. When the time runs out with a status other than 200, it sends a final heartbeat and
 * stops. start begins the loop, setPaused halts or resumes it without resetting the counters, and
 * stop cancels it. The listener must be a ZenvaRioView.HeartbeatHandler, because the loop casts it
 * to reach the view.
 */
package app.zenvario;

import android.os.Handler;

import app.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeartbeatManager {
    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that first
     * initializes this class.
     */
    public static final Handler MAIN_HANDLER = new Handler();
    public final String logTag = HeartbeatManager.class.getSimpleName();
    public HeartbeatCallback listener;
    public static class ManagerHolder {
        public static final HeartbeatManager instance = new HeartbeatManager();
    }

    public boolean stopped = false;

    public int elapsedSeconds = 0;
    public int remainingSeconds = -1;
    public int statusCode;
    public int intervalSeconds;


    public List<NoticeItem> items = new ArrayList<NoticeItem>();

    public static HeartbeatManager getInstance() {
        return ManagerHolder.instance;
    }

    public boolean running = false;

    /**
     * 心跳定时任务，每秒执行一次。
     */
    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (intervalSeconds > 0 && running) {
                elapsedSeconds++;
                remainingSeconds--;
                // With intervalSeconds 30, heartbeats fire at elapsedSeconds 30, 60 and 90. A
                // heartbeat is skipped on the tick where remainingSeconds becomes exactly 0, which
                // leaves that tick to the stop branch below.
                if (elapsedSeconds >= intervalSeconds && elapsedSeconds % intervalSeconds == 0 && remainingSeconds != 0) {
                    if (listener != null) {
                        LogUtils.d(logTag, "currentSecond = " + elapsedSeconds + ", interval= " + intervalSeconds);
                        ((ZenvaRioView.HeartbeatHandler) listener).view.presenter.onHeartbeat(elapsedSeconds);
                    }
                }

                for (int i = 0; i < items.size(); i ++) {
                    NoticeItem item = items.get(i);
                    if (item == null) {
                        continue;
                    }
                    // At most one matching item is shown per tick. Type 2 goes to the floating
                    // display, and every other type goes to the notice popup.
                    if (item.showTime == remainingSeconds) {
                        if (listener != null) {
                            LogUtils.d(logTag, "倒计时 -->" + remainingSeconds);
                            ZenvaRioView.HeartbeatHandler handler = (ZenvaRioView.HeartbeatHandler) listener;
                            if (item.type != 2) {
                                ZenvaRioView.showNotices(handler.view, Arrays.asList(item));
                            } else {
                                ZenvaRioView.showFloatFor(handler.view, item);
                            }
                        }
                        break;
                    }
                }
                // With statusCode 200 this branch never runs, so the loop keeps ticking and
                // remainingSeconds goes negative.
                if (remainingSeconds <= 0 && listener != null && statusCode != 200) {
                        LogUtils.d(logTag, "remainingTime = " + remainingSeconds);
                        stopped = true;
                        running = false;
                        ((ZenvaRioView.HeartbeatHandler) listener).view.presenter.onHeartbeat(elapsedSeconds);
                        MAIN_HANDLER.removeCallbacks(tickTask);
                }



                LogUtils.d(logTag, "currentSecond = " + elapsedSeconds + ",remainingTime = " + remainingSeconds);
                if (!stopped) {
                    MAIN_HANDLER.postDelayed(this, 1000);
                }
            } else {
                // Reached when intervalSeconds is not positive or running is false, for example
                // after setPaused(false) follows stop. The chain ends here without counting.
                MAIN_HANDLER.removeCallbacks(tickTask);
                stopped = true;
            }
        }
    };

    public void start(int interval) {
        LogUtils.d(logTag, "startHeart isPause" + stopped + ",isRunning:" + running);
        stopped = false;
        this.intervalSeconds = interval;
        // A second start while running only updates the interval and clears stopped, so no
        // duplicate tick chain is posted.
        if (running) return;
        MAIN_HANDLER.postDelayed(tickTask, 800);
        running = true;
    }


    public void setListener(HeartbeatCallback listener) {
        this.listener = listener;
    }

    /**
     * Unpausing removes any queued tick and posts one immediately, so only one chain runs.
     */
    public void setPaused(boolean flag) {
        LogUtils.d(logTag, "setPause isPause:" + flag);
        // Pausing only sets stopped, so a tick that is already queued still counts one more second
        // before the chain ends.
        stopped = flag;
        if(!flag){
            MAIN_HANDLER.removeCallbacks(tickTask);
            MAIN_HANDLER.post(tickTask);
        }
    }

    public void stop() {
        running = false;
        MAIN_HANDLER.removeCallbacks(tickTask);
    }


    public interface HeartbeatCallback {
        void onHeartbeatSuccess(List<NoticeItem> items);
    }

}
