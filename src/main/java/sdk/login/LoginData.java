package sdk.login;

/**
 * Login data: the access token of a granted user, or the real-name text of code 2002.
 */
public class LoginData {
    /**
     * Public mutable fields; nothing here checks what is written to them.
     */
    public String accessToken;
    public String content;
}
