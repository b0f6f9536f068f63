/*
 * Adapts an ApiCallback to a RequestCallback by adding back the request URL and params captured at
 * construction, so the receiver can tell which request finished. Both outcomes are dropped when
 * the listener is null.
 */
package app.zenvario;

import app.core.api.callback.RequestCallback;
import app.core.api.callback.ApiCallback;

import java.util.Map;

public class RequestCallbackWrapper implements ApiCallback {

    public final RequestCallback listener;
    public final String url;
    public final Map params;

    public RequestCallbackWrapper(RequestCallback listener,String url,Map params){
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (listener != null) {
            listener.onError(url, params, errorCode, msg);
        }
    }

    @Override
    public void onSuccess(String response) {
        if (listener != null) {
            listener.onSuccess(url, params, response);
        }
    }
}
