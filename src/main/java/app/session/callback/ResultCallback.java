/*
 * Single-method callback that reports an error code and a message.
 */
package app.session.callback;

public interface ResultCallback {

    void onResult(int err_code, String message);

}
