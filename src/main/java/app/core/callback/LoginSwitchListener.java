package app.core.callback;

/**
 * Result of one request: the parsed data, or a code and message.
 */
public interface LoginSwitchListener<T> {
    /**
     * T is the type of the parsed data this listener receives.
     */
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
