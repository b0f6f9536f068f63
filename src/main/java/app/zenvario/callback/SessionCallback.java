package app.zenvario.callback;

/**
 * Receives what the anti-addiction session asks of the game: exit, log in again, or report an error.
 */
public interface SessionCallback {

    void onExit();

    void onRelogin();

    void onError();

    /**
     * Both defaults do nothing, so implementers need to write only the first three methods.
     */
    default void onDismiss() {
    }

    default void onClosePopup() {
    }
}
