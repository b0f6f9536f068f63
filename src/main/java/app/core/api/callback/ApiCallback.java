package app.core.api.callback;

import org.json.JSONException;

/**
 * Outcome of one HTTP call, delivered on the main thread.
 */
public interface ApiCallback {
    /**
     * Throwing JSONException here makes ApiClient call onError with code -1.
     */
    void onSuccess(String response) throws JSONException;

    void onError(int code, String msg);
}
