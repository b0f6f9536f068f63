/*
 * Immutable holder of the logged-in account's id, name, token and type; getAccountName returns the
 * name field.
 */
package sdk.login2;

/**
 * AccountInfo：当前登陆账号的信息
 */
public class AccountInfo {
    public final String userId;
    public final String name;
    public final String token;
    public final String type;

    public AccountInfo(String userId, String name, String token, String type) {
        this.userId = userId;
        this.name = name;
        this.token = token;
        this.type = type;
    }

    public String getAccountName() {
        return name;
    }
}
