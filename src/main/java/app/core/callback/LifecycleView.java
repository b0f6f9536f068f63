/*
 * Views that can be released and report finishing; LoginHandler drops results once finished.
 */
package app.core.callback;

public interface LifecycleView<T> {
    void release();

    boolean isFinished();
}
