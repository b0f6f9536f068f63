/*
 * Filled by LoginSwitchResponseHandler from the days and content of the reply's data.
 */
package sdk.login2;

/**
 * LoginPolicy：登陆策略, 免认证的天数与策略说明文字
 */
public class LoginPolicy {
    public int days;
    public String content;
}
