/*
 * Watches whether the game session is still alive and, once the server says it is not, stops the
 * heartbeat and shows a prompt whose confirm button exits the app. The private constructor makes
 * the one instance the heartbeat listener, so each onTick sends a checkAlive request through the
 * presenter's AuthApi, and the reply returns through AuthCallback to onAliveResult. bind or
 * attachActivity must run first, since they store the activity and callback that the dialog and
 * exit rely on, and they start the heartbeat.
 */
package sdk.kickout;

import android.app.Activity;
import android.view.View;

import app.zenvario.AuthApi;
import app.zenvario.AuthCallback;
import app.zenvario.AuthPresenter;
import app.zenvario.AuthResultCallback;
import app.zenvario.AuthView;
import app.zenvario.HeartbeatTimer;
import app.zenvario.HeartbeatTimer.HeartbeatListener;
import app.core.dialog.MessageDialog;
import app.core.util.ActivityUtils;
import sdk.kickout.dialog.KickDialogCallback;

/**
 * 管理踢出对话框，以及踢出事件监听等
 */
public class KickOutManager implements AuthCallback, HeartbeatListener {

    /**
     * Hosts the kick dialog and is passed to exitApp; each attachActivity call replaces it.
     */
    private Activity activity;

    private MessageDialog dialog;

    /**
     * Always an AuthPresenter built with this manager as its callback; onTick casts it back to
     * reach authApi.
     */
    private AuthView presenter;

    private KickOutManager() {
       presenter = new AuthPresenter(this);

        // Registered during singleton creation, so ticks reach this instance even before any bind
        // call starts the timer.
        HeartbeatTimer.getInstance().setListener(this);
    }

    public KickDialogCallback callback;

    public void bind(Activity activity, KickDialogCallback callback) {
        this.callback = callback;
        attachActivity(activity);
    }

    private void showKickDialog() {
        // The dialog is built once and then reused, so later kicks call show only when it is
        // not visible.
        if (dialog == null) {
            dialog = new MessageDialog();
            dialog.setTitle("提示");
            dialog.setContent("账号已在新设备登录，点击确定退出游戏");
            dialog.setConfirmText("确定");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onLogout();
                    }

                    ActivityUtils.exitApp(activity);
                }
            });

            dialog.show(activity);
        } else {
            if (!dialog.isVisible()) {
                dialog.show(activity);
            }
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;

        // Starts the heartbeat on every attach, after the activity is stored, because a failed
        // liveness check later shows the dialog on that activity.
        HeartbeatTimer.HeartbeatHolder.instance.start();
    }

    public static KickOutManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onAliveResult(boolean isAlive) {
        if (!isAlive) {
            // 停止心跳
            HeartbeatTimer timer = HeartbeatTimer.HeartbeatHolder.instance;
            // Clears the timer flags and removes the pending tickTask, so no further checkAlive
            // requests go out after a kick.
            timer.running = false;
            timer.stopped = true;
            timer.handler.removeCallbacks(timer.tickTask);

            if (callback != null) {
                // The game callback gets onKick before the dialog appears, and onLogout only when
                // the user confirms.
                callback.onKick();
            }

            showKickDialog();
        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onTick() {
        // The cast holds because the constructor only assigns an AuthPresenter; any exception
        // while building or sending the request is printed and that tick is skipped.
        AuthPresenter authPresenter = (AuthPresenter) presenter;
        try {
            AuthApi api = authPresenter.authApi;
            AuthResultCallback resultCallback = new AuthResultCallback(authPresenter);
            api.checkAlive(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class InstanceHolder {
        /**
         * Created the first time the holder class is used, and the JVM initialises that class
         * once.
         */
        public static final KickOutManager INSTANCE = new KickOutManager();
    }
}
