package sdk.login.callback;

/**
 * Failure reported to the pay side.
 */
public interface PayListener {

    /**
     * Failure only: this interface has no method for a successful payment.
     */
    void onFailure(int code, String msg);
}
