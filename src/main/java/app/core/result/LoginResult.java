/*
 * Creates login outcomes with fixed codes and Chinese messages for the flows to report: 100 for
 * success, codes in the 2000s for exits and failures.
 */
package app.core.result;

/**
 * Result of a login step; the factories give the fixed codes the flows check.
 */
public class LoginResult extends BaseResult {

    public LoginResult(int code, String msg) {
        setCode(code);
        setMsg(msg);
    }

    public static LoginResult success() {
        // 100 is also the success code BaseWebDialog checks for real-name results.
        return new LoginResult(100, "登录成功");
    }

    public static LoginResult exitResult() {
        return new LoginResult(2005, "退出游戏");
    }

    public static LoginResult antiFailResult() {
        return new LoginResult(2006, "防沉迷校验失败，请重新登录");
    }

    public static LoginResult cancel() {
        return new LoginResult(2003, "取消登录");
    }

    public static LoginResult webLoginClosed() {
        // Shares code 2003 with cancel, so a caller that checks only codes treats a closed web
        // login as a cancel; only the message differs.
        return new LoginResult(2003, "登录窗口已关闭");
    }

    public static LoginResult dialogClosed() {
        // Same code and message as exitResult, so callers cannot tell the two apart.
        return new LoginResult(2005, "退出游戏");
    }

    public static LoginResult noNetwork() {
        return new LoginResult(2001, "网络不可用，请检查网络设置");
    }

    public static LoginResult notInitialized() {
        return new LoginResult(2004, "SDK未初始化");
    }

    public static LoginResult invalidActivity() {
        return new LoginResult(2007, "Activity无效");
    }

    public static LoginResult unknownError() {
        return new LoginResult(2008, "未知错误");
    }

    public static LoginResult userDataErrorResult() {
        return new LoginResult(2009, "用户数据异常");
    }
}
