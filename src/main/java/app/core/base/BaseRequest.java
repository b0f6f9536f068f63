/*
 * Base for request classes; it keeps a typed listener and a log tag taken from the concrete
 * subclass's simple name.
 */
package app.core.base;

import app.core.callback.BaseListener;
import app.core.callback.Requester;

public abstract class BaseRequest<T extends BaseListener> implements Requester {
    public final String tag = getClass().getSimpleName();
    public T listener;

    public BaseRequest(T listener) {
        this.listener = listener;
    }
}
