package app.core.base;

import android.app.Activity;

/**
 * Base for classes that work on one activity; the log tag is the runtime subclass name.
 */
public abstract class ActivityHolder {
    /**
     * May be null; check isFinished before using it.
     */
    public Activity activity;
    public String logTag = getClass().getSimpleName();

    /**
     * True when no activity is held or it is finishing, so late results can be dropped.
     */
    public boolean isFinished() {
        return null == activity || activity.isFinishing();
    }
}
