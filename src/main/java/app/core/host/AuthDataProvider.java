/*
 * Abstract source of one AuthData per backend host: login, pay, exit and anti-addiction.
 */
package app.core.host;

public abstract class AuthDataProvider {
    public abstract AuthData getLoginAuth();

    public abstract AuthData getPayAuth();

    public abstract AuthData getExitAuth();

    public abstract AuthData getAntiAddictAuth();
}
