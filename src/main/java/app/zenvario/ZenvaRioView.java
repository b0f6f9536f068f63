/*
 * Singleton view for a play-time limit session that shows a notice dialog, a floating tip, a web
 * popup and an exit prompt in the current activity. start stores the activity and callback, sends
 * a first heartbeat through the presenter and registers. The presenter then calls showRecordItem,
 * showLoginItem, showFirstItem, showSecondItem or clearItems by reply code, or release on failure.
 * Those methods reload or stop the shared HeartbeatManager and CountdownTimer singletons.
 * Heartbeat results and the local countdown both feed back into the same dialog and presenter, and
 * stop tears it all down.
 */
package app.zenvario;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import app.session.callback.ResultCallback;
import app.zenvario.callback.SessionCallback;
import app.core.SdkConfig;
import app.core.dialog.ExitConfirmDialog;
import app.core.result.ActionInfo;
import app.core.util.ActivityUtils;
import app.core.util.DensityUtils;
import app.core.util.LogUtils;
import app.core.util.MainExecutor;
import app.core.util.ResourceUtils;
import app.core.util.UserManager;
import com.m3839.sdk.common.view.popup.FloatPopup;
import com.m3839.sdk.common.view.popup.OnViewClickListener;

import java.util.List;

public class ZenvaRioView
        extends ActivityLifecycleHelper<TimerView>
        implements ExitView {

    /**
     * Caller's callback from start; told onExit when the exit prompt is confirmed and onDismiss
     * when the web popup closes.
     */
    private SessionCallback listener;
    public ZenvaRioDialog antiDialog;
    public WebFragment tipPopup;
    public FloatPopup antiFloat;
    public ExitConfirmDialog exitDialog;
    /**
     * Last reply handed in by the presenter; release reads its countdownSeconds as the heartbeat
     * interval, or uses 60 while it is null.
     */
    private PopupType antiResult;
    /**
     * Failed heartbeats in a row under the fcm flag. onClose resets it on each successful reply,
     * and at 2 release shows the exit prompt instead of retrying.
     */
    private int retryCount = 0;
    private boolean ended = false;

    /**
     * Closing the notice dialog with a renewal item turns that item into the floating tip.
     */
    private ZenvaRioDialog.ExitListener dialogListener = new ExitListenerImpl(this) {

        @Override
        public void onClose(NoticeItem renewItem) {
            showFloatFor(renewItem);
        }

    };

    /**
     * 监听防沉迷结果
     */
    private HeartbeatManager.HeartbeatCallback sessionListener = new HeartbeatHandler(this) {
        @Override
        public void onHeartbeatSuccess(List<NoticeItem> items) {
            // Any open dialog is closed first, so handleAntiList works from the new list alone.
            dismissDialog();
            handleAntiList(items);
        }
    };

    /**
     * 倒计时监听
     */
    private CountdownTimer.CountdownListener countDownListener = new CountdownTimer.CountdownListener() {
        @Override
        public void onCountdownChanged(boolean finished, int remainingSeconds) {
            // On finish, elapsed time goes to 0 and the presenter's token is cleared before a
            // heartbeat with 0 seconds is sent; before that, each tick writes the remaining
            // seconds into an open dialog.
            if (finished) {
                stopCountDown();
                presenter.onHeartbeat(0);
            } else if (antiDialog != null) {
                antiDialog.updateTime(remainingSeconds);
            }
        }
    };

    /**
     * 单例防沉迷界面
     */
    private ZenvaRioView() {
        // Runs once, when Holder first builds the instance, so heartbeat results always reach this
        // one view.
        HeartbeatManager.getInstance().setListener(sessionListener);
    }

    public static ZenvaRioView getInstance() {
        // Holder's field is created on first access; the JVM runs a class initializer only once,
        // so every caller gets the same view.
        return Holder.INSTANCE;
    }

    /**
     * 关闭提醒框
     */
    private void dismissDialog() {
        if (antiDialog != null) {
            antiDialog.dismiss();
        }
    }

    /**
     * 关闭所有窗口
     */
    private void dismissAll() {
        hideFloat();
        dismissDialog();
    }

    private void hideFloat() {
        if (antiFloat != null) {
            antiFloat.dismiss();
        }
    }

    private void showAntiDialog(final List<NoticeItem> items) {
        LogUtils.i(logTag, "showAntiDialog ");
        // Without a live activity nothing changes; otherwise the floating tip is dismissed before
        // any dialog work.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (antiFloat != null) {
            antiFloat.dismiss();
        }
        if (items != null && items.size() > 0) {
            // Posted to the main executor, so the dialog checks below see the dialog state at the
            // time the task runs, not at the call.
            MainExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // A dialog that is already open only gets the new items and is not recreated.
                    if (antiDialog != null && antiDialog.isShowing()) {
                        LogUtils.i(logTag, "showAntiDialog update");
                        antiDialog.setItems(items);
                        return;
                    }
                    LogUtils.i(logTag, "showAntiDialog show");
                    if (antiDialog != null) {
                        antiDialog.dismiss();
                    }
                    antiDialog = new ZenvaRioDialog();
                    antiDialog.listener = dialogListener;
                    if (antiDialog.isShowing()) {
                        return;
                    }
                    ZenvaRioDialog dialog = antiDialog;
                    dialog.items.clear();
                    dialog.items.addAll(items);
                    int size = dialog.items != null ? dialog.items.size() : 0;
                    // 按类型取出对话框的主次提示
                    for (int i = 0; i < size; i++) {
                        NoticeItem item = dialog.items.get(i);
                        if (item != null) {
                            // With several items of one type the last one wins. The dialog is
                            // shown only if a type 1 item exists, so a list holding just type 2
                            // items builds a dialog that never appears.
                            if (item.type == 1) {
                                dialog.primaryItem = item;
                            } else if (item.type == 2) {
                                dialog.secondaryItem = item;
                            }
                        }
                    }
                    if (dialog.primaryItem != null) {
                        dialog.show(activity);
                    }
                }
            });
        }
    }

    private void handleAntiList(List<NoticeItem> items) {
        LogUtils.i(logTag, "onAntiPlayGameByHeartAndRemoteCountDown");
        // Null or empty lists do nothing. One item: type 1 opens the dialog, type 2 shows the
        // floating tip, other types are ignored. Two items open the dialog when either is type 1;
        // two type 2 items, or three or more items, are ignored.
        if (items == null || items.size() <= 0) {
            return;
        }
        LogUtils.i(logTag, "onAntiPlayGameByHeartAndRemoteCountDown size:" + items.size());
        if (items.size() == 1) {
            NoticeItem item = items.get(0);
            LogUtils.i(logTag, "onAntiPlayGameByHeartAndRemoteCountDown type:" + item.type);
            switch (item.type) {
                case 1:
                    showAntiDialog(items);
                    break;
                case 2:
                    showFloatFor(item);
                    break;
                default:
                    break;
            }
        } else if (items.size() == 2 &&
                (items.get(0).type == 1 || items.get(1).type == 1)) {
            showAntiDialog(items);
        }
    }

    /**
     * 显示提示浮窗
     */
    private void showFloatFor(final NoticeItem item) {
        LogUtils.i(logTag, "showAntiFloat ");
        if (item == null) {
            return;
        }
        String tip = item.content;
        final ActionInfo detail = item.detail;
        // The existing tip is reused only when it belongs to the current activity; its two texts
        // are replaced and it is shown again. Otherwise a new tip is built for the current
        // activity.
        if ((antiFloat != null)
                && (antiFloat.getActivity() == activity)) {
            LogUtils.i(logTag, "showAntiFloat 22222");
            antiFloat.setText(
                    ResourceUtils.getId(activity, "tv_tip"),
                    Html.fromHtml(tip));
            // With no detail the detail line is set to an empty string.
            String detailStr = detail != null ?
                    detail.getText() : "";
            antiFloat.setText(
                    ResourceUtils.getId(activity, "tv_detail"),
                    detailStr);
            antiFloat.show();
        } else {
            LogUtils.i(logTag, "showAntiFloat 3333");
            FloatPopup floatView =
                    new FloatPopup(activity);
            // New tips get a duration of 5000, the hykb_anti_float_pop layout, and a top-start
            // position offset by 8 dp.
            floatView.setDuration(5000);
            floatView.setLayout(ResourceUtils.getLayout(activity, "hykb_anti_float_pop"));
            floatView.setGravity(Gravity.START | Gravity.TOP);
            floatView.setOffset(DensityUtils.dp(activity, 8));
            floatView.setText(
                    ResourceUtils.getId(activity, "tv_tip"),
                    Html.fromHtml(tip));
            String detailStr = detail != null ?
                    detail.getText() : "";
            floatView.setText(
                    ResourceUtils.getId(activity, "tv_detail"),
                    detailStr);
            floatView.setOnClickListener(ResourceUtils.getId(activity, "iv_close"), new OnViewClickListener() {
                @Override
                public void onClick(FloatPopup view, View v) {
                    // Clearing the field makes the next showFloatFor build a fresh tip.
                    view.dismiss();
                    antiFloat = null;
                }
            });
            floatView.setOnClickListener(ResourceUtils.getId(activity, "tv_detail"), new OnViewClickListener() {
                @Override
                public void onClick(FloatPopup view, View v) {
                    // Opens the detail URL with an ACTION_VIEW intent; without a detail or with an
                    // empty URL the tap does nothing.
                    if (detail != null &&
                            !TextUtils.isEmpty(detail.getUrl())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(detail.getUrl());
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                }
            });
            floatView.show();
            antiFloat = floatView;
        }
    }

    /**
     * 悬浮窗提示退出游戏
     */
    private void showExitDialog() {
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Built once and reused. Confirming tells the caller onExit, marks the SDK as not
                // initialized and finishes the activity stored at click time.
                if (exitDialog == null) {
                    exitDialog =
                            new ExitConfirmDialog();
                    exitDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onExit();
                            }
                            SdkConfig.getInstance().setInitialized(false);
                            ActivityUtils.finishActivity(activity);
                        }
                    });
                }
                exitDialog.show(activity);
            }
        });
    }

    private void applyResult(PopupType result) {
        // Both timers stop before the new remaining time and items are loaded, so an old schedule
        // cannot run alongside the new one. The reply's items replace the manager's.
        CountdownTimer.getInstance().stop();
        HeartbeatManager heartbeatManager =
                HeartbeatManager.getInstance();
        heartbeatManager.stop();
        int duration = result.remainingSeconds;
        List<NoticeItem> items = result.noticeItems;
        heartbeatManager.remainingSeconds = duration;
        heartbeatManager.items.clear();
        if (items != null) {
            heartbeatManager.items.addAll(items);
        }
        // The reply's countdownSeconds becomes the heartbeat interval; release reuses the same
        // field when it restarts the heartbeat.
        int interval = result.countdownSeconds;
        heartbeatManager.start(interval);
    }

    public void dismissPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    public void showPopupWith(ResultCallback callback) {
        if (tipPopup == null) {
            tipPopup = new WebFragment();
            // The listener is set only when the popup is first created, so only the first call's
            // callback is kept. Closing sends the accumulated play time in a heartbeat.
            tipPopup.listener = new WebResultHandler(this, callback) {
                @Override
                public void onResult(int code, String msg) {
                    tipPopup.dismiss();
                    presenter.onHeartbeat(
                            HeartbeatManager.getInstance().elapsedSeconds
                    );
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            };
        }
        // The popup is shown in the current activity, whether just created or reused.
        tipPopup.show(activity);
    }

    public void showPopup() {
        // With a null callback, WebResultHandler runs only the view's own handling.
        showPopupWith(null);
    }

    @Override
    public TimerView createPresenter() {
        return new ZenvaRioPresenter(this);
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * 重置累计时长
     */
    public void stopCountDown() {
        // Without a presenter nothing is reset. Otherwise elapsed seconds go to 0 and the
        // presenter's token is cleared, so the next heartbeat starts a fresh count.
        if (presenter == null) {
            return;
        }
        HeartbeatManager.getInstance().elapsedSeconds = 0;
        presenter.onCountdownEnd();
    }

    public void start(Activity activity, SessionCallback listener) {
        // The activity and callback are stored before the first heartbeat because its reply
        // handlers show windows in this activity and may call this callback.
        this.listener = listener;
        this.activity = activity;
        LogUtils.i(logTag, "anti start ...");
        presenter.onHeartbeat(0);
        register();
    }

    public void stop() {
        // Clears elapsed time and token, halts both timers, unregisters and closes the dialog, the
        // floating tip and the web popup.
        stopCountDown();
        CountdownTimer.getInstance().stop();
        HeartbeatManager heartbeatManager =
                HeartbeatManager.getInstance();
        heartbeatManager.stop();
        unregister();
        dismissAll();
        dismissPopup();
        hideFloat();
    }

    public static class Holder {
        public static final ZenvaRioView INSTANCE = new ZenvaRioView();
    }

    public static void showNotices(ZenvaRioView view, List<NoticeItem> items) {
        // Runs items through the same path as a heartbeat result: any dialog closes, then
        // handleAntiList chooses dialog or tip.
        view.sessionListener.onHeartbeatSuccess(items);
    }

    public static void showFloatFor(ZenvaRioView view, NoticeItem item) {
        view.showFloatFor(item);
    }

    public static SessionCallback getCallback(ZenvaRioView view) {
        return view.listener;
    }

    public static void hideDialog(ZenvaRioView view) {
        view.dismissDialog();
    }

    /**
     * Notice dialog listener that holds the view, so the dialog's actions can reach it.
     */
    public abstract static class ExitListenerImpl implements ZenvaRioDialog.ExitListener {
        public final ZenvaRioView view;

        public ExitListenerImpl(ZenvaRioView view) {
            this.view = view;
        }
    }

    /**
     * Heartbeat listener that holds the view, so the heartbeat ticker can reach its presenter.
     */
    public abstract static class HeartbeatHandler implements HeartbeatManager.HeartbeatCallback {
        public final ZenvaRioView view;

        public HeartbeatHandler(ZenvaRioView view) {
            this.view = view;
        }
    }

    /**
     * Web popup listener that holds the view and the caller's callback.
     */
    public abstract static class WebResultHandler implements WebFragment.ResultListener {
        public final ZenvaRioView view;
        public final ResultCallback resultCallback;

        public WebResultHandler(ZenvaRioView view, ResultCallback resultCallback) {
            this.view = view;
            this.resultCallback = resultCallback;
        }

        public void onWebResult(int code, String msg) {
            // The view's own onResult runs first, then the caller's callback if one was given.
            onResult(code, msg);
            if (resultCallback != null) {
                resultCallback.onResult(code, msg);
            }
        }
    }

    @Override
    public void showFirstItem(PopupType result) {
        LogUtils.i(logTag, "onAntiPlayGameByHeartAndRemoteCountDown");
        // Reply code 201: the timers are reloaded from the reply, the dialog and popup close, then
        // the reply's notices are shown.
        antiResult = result;
        applyResult(result);
        dismissDialog();
        dismissPopup();
        handleAntiList(result.noticeItems);
    }

    @Override
    public void clearItems() {
        LogUtils.i(logTag, "onAntiPlayGame");
        // Reply code 100: both timers stop, the view unregisters and every window closes, so the
        // session ends without a prompt.
        CountdownTimer.getInstance().stop();
        HeartbeatManager heartbeatManager = HeartbeatManager.getInstance();
        heartbeatManager.stop();
        unregister();
        dismissAll();
        dismissPopup();
    }

    @Override
    public void showSecondItem(PopupType result) {
        // Reply code 203: the heartbeat stops and a local countdown takes over, seeded from the
        // first item's countdown; at zero, the countdown listener sends a fresh heartbeat.
        LogUtils.i(logTag, "onAntiBanGame");
        antiResult = result;
        showAntiDialog(result.noticeItems);
        unregister();

        HeartbeatManager heartbeatManager = HeartbeatManager.getInstance();
        heartbeatManager.stop();
        // A null noticeItems list would throw here; an empty list leaves no countdown running.
        if (result.noticeItems.size() > 0) {
            NoticeItem item = result.noticeItems.get(0);
            CountdownTimer countdown = CountdownTimer.getInstance();
            countdown.stop();
            countdown.remainingSeconds = item.countdown;
            countdown.listener = countDownListener;
            // The timer is started by posting its tick task to the main handler and setting its
            // flags, only when it is not running and has time left; an item countdown of 0 leaves
            // it idle.
            if (!countdown.running && countdown.remainingSeconds > 0) {
                HeartbeatManager.MAIN_HANDLER.post(countdown.tickTask);
                countdown.running = true;
                countdown.stopped = false;
            }
        }
    }

    @Override
    public void showRecordItem(PopupType result) {
        // Reply code 200: the timers are reloaded and the dialog and popup close without showing
        // any notice.
        LogUtils.i(logTag, "onAntiPlayGameByHeart");
        antiResult = result;
        applyResult(result);
        dismissDialog();
        dismissPopup();
    }

    @Override
    public void showLoginItem(PopupType result) {
        // Reply code 202: after the reload, an empty notice list closes the dialog and popup, and
        // any other list goes through handleAntiList.
        LogUtils.i(logTag, "onAntiPlayGameByHeartAndLocalCountDown");
        antiResult = result;
        applyResult(result);
        if (result.noticeItems.size() == 0) {
            LogUtils.i(logTag, "onAntiPlayGameByHeartAndLocalCountDown 222");
            dismissDialog();
            dismissPopup();
        } else {
            LogUtils.i(logTag, "onAntiPlayGameByHeartAndLocalCountDown 333");
            handleAntiList(result.noticeItems);
        }
    }

    @Override
    public void onClose() {
        // Runs after every successful reply, so retryCount counts only failures in a row.
        retryCount = 0;
    }

    @Override
    public void release() {
        // When the login's fcm flag is 1, a missing ID-card status (at most 0) or 2
        // failed retries shows the exit prompt. Otherwise the heartbeat is retried and the retry
        // count goes up.
        if (SdkConfig.getInstance().getFcm() == 1) {
            dismissDialog();
            LogUtils.i(logTag, "getUserIdcardStatus:" + UserManager.getIdcardStatus() + ",retryCount:" + retryCount);
            if (UserManager.getIdcardStatus() <= 0 || retryCount >= 2) {
                showExitDialog();
            } else {
                // The retry heartbeat goes out, then both timers stop. With an ID-card status of
                // 1: the first failure retries and sets the count to 1, the second retries and
                // sets it to 2, and the third shows the exit prompt.
                presenter.onHeartbeat(0);
                CountdownTimer.getInstance().stop();
                HeartbeatManager heartbeatManager = HeartbeatManager.getInstance();
                heartbeatManager.stop();
                retryCount++;
            }
        } else {
            HeartbeatManager heartbeatManager =
                    HeartbeatManager.getInstance();
            // Without the fcm flag a failure is recorded as code 200 and the heartbeat restarts at
            // the last reply's interval.
            heartbeatManager.statusCode = 200;
            heartbeatManager.stop();
            int interval = antiResult != null ?
                    antiResult.countdownSeconds :
                    60;
            heartbeatManager.start(interval);
        }
    }

}
