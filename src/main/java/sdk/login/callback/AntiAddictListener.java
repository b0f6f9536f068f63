package sdk.login.callback;

/**
 * Failure of the anti-addiction session.
 */
public interface AntiAddictListener {

    /**
     * Failures only: this interface has no success callback for the session.
     */
    void onFailure(int code, String msg);
}
