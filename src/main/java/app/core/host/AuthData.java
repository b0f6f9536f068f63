package app.core.host;

/**
 * Holder for one value read from an auth slot; UrlConfig uses the token as a URL base prefix.
 */
public class AuthData {
    public String token;
}
