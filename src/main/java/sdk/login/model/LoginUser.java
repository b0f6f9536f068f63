package sdk.login.model;

/**
 * The logged-in user as the client app or the web page gave it; the session's user id is replaced
 * by the server's after a login.
 */
public class LoginUser {
    private String userId;
    private final String nick;
    private final String type;
    private final String token;
    private String serverUserId;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public LoginUser(String userId, String nick, String type, String token) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    /**
     * After construction, userId and serverUserId are the only fields that can change; nick, type
     * and token are final.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServerUserId(String serverUserId) {
        this.serverUserId = serverUserId;
    }
}
