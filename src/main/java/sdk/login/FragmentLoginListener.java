package sdk.login;

/**
 * The login fragment's listener; it leads the fragment's result back to the presenter.
 */
public class FragmentLoginListener implements LoginFragment.LoginFragmentListener {
    /**
     * Overrides nothing, so the interface's own default methods apply.
     */
    public final LoginActivityPresenter presenter;

    public FragmentLoginListener(LoginActivityPresenter presenter) {
        this.presenter = presenter;
    }
}
