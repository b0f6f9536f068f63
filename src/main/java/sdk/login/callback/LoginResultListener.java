package sdk.login.callback;

import sdk.login.model.LoginUser;

/**
 * Superseded by the sdk.login2 listeners; still used by LoginController.startLogin to receive
 * HykbSdk init results.
 */
@Deprecated
public interface LoginResultListener {

    /**
     * 初始化结果回调
     *
     * @param initResult 初始化结果
     * @param errorCode  状态码
     * @param user       当前登录的账号信息
     */
    void onResult(boolean initResult, int errorCode, LoginUser user);

    /**
     * 初始化或登录失败回调
     *
     * @param errCode 结果
     * @param errMsg  说明
     */
    void onError(int errCode, String errMsg);

    /**
     * 账号信息回调
     *
     * @param user 当前登录的账号信息, 为空时需要重新登录
     */
    void onSuccess(LoginUser user);
}
