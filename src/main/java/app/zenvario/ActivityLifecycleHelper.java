/*
 * Pauses the shared HeartbeatManager tick loop when the app goes to the background, and unpauses
 * it when an activity starts again. It does this by listening to application-wide activity
 * lifecycle callbacks. A subclass supplies the presenter through createPresenter, which the
 * constructor calls once. register and unregister attach this object to the Application of the
 * held activity, and they do nothing while no activity is held. The pausedByBackground flag ties
 * the stop and start callbacks together, so only a start that follows a background stop unpauses
 * the heartbeat.
 */
package app.zenvario;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.base.ActivityHolder;
import app.core.callback.BaseListener;
import app.core.util.ActivityUtils;

public abstract class ActivityLifecycleHelper<T extends BaseListener> extends ActivityHolder implements Application.ActivityLifecycleCallbacks {

    public boolean pausedByBackground;
    public T presenter;

    /**
     * createPresenter runs from this base constructor before any subclass field initializers, so
     * implementations must not rely on their own fields.
     */
    public ActivityLifecycleHelper() {
        presenter = createPresenter();
    }

    public abstract T createPresenter();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityStarted(Activity activity) {
        if (pausedByBackground) {
            HeartbeatManager.getInstance().setPaused(false);
            pausedByBackground = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity == null) return;
        if (this.activity.equals(activity)) {

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {
        if (ActivityUtils.isAppBackground(activity)) {
            pausedByBackground = true;
            HeartbeatManager.getInstance().setPaused(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void register() {
        Activity activity = this.activity;
        if (activity == null) return;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        Activity activity = this.activity;
        if (activity == null) return;
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }


}
