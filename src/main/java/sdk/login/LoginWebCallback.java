package sdk.login;

/**
 * The web login dialog's listener; it leads the dialog's results back to the presenter.
 */
public class LoginWebCallback implements LoginWebDialog.Listener {
    /**
     * Kept for the callback's lifetime; the constructor stores it unchecked, so null stays null.
     */
    public final LoginActivityPresenter view;

    public LoginWebCallback(LoginActivityPresenter view) {
        this.view = view;
    }
}
