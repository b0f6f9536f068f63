package app.core.host;

/**
 * The base URL of one backend host, ending in "/".
 */
public class AuthData {
    public String url;
}
