/*
 * Holds the auth view and creates an AliveChecker as its AuthApi on construction.
 */
package app.zenvario;

public class AuthPresenter implements AuthView {

    public static final String TAG = "AuthPresenter";
    public AuthCallback view;

    public AuthApi authApi;


    public AuthPresenter(AuthCallback view) {
        this.view = view;
        authApi = new AliveChecker();
    }



}
