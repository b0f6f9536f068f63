/*
 * Receives the login outcome: the account on success, or a code and message otherwise.
 */
package sdk.login2;

/**
 * AccountListener：登陆结果监听, 成功时回调当前账号信息
 */
public interface AccountListener {

    void onSuccess(AccountInfo accountInfo);

    void onFailure(int code, String message);
}
