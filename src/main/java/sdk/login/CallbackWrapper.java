/*
 * Adapts the single-argument ApiCallback to a RequestCallback by keeping the URL and parameters
 * given at construction and passing them along with each result. With a null delegate, both
 * results are dropped without effect.
 */
package sdk.login;

import app.core.api.callback.ApiCallback;
import app.core.api.callback.RequestCallback;

import java.util.Map;

public class CallbackWrapper implements ApiCallback {
    public final String url;
    public final Map params;
    public final RequestCallback delegate;

    public CallbackWrapper(RequestCallback callback, String url, Map args) {
        this.delegate = callback;
        this.url = url;
        this.params = args;
    }

    @Override
    public void onError(int code, String msg) {
        if (this.delegate != null) {
            this.delegate.onError(this.url, this.params, code, msg);
        }
    }

    @Override
    public void onSuccess(String response) {
        if (this.delegate != null) {
            this.delegate.onSuccess(this.url, this.params, response);
        }
    }
}
