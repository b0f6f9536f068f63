package sdk.login2;

/**
 * ResultListener: 结果监听接口, 用于回调用户登陆结果
 *
 */
public interface ResultListener {

    /**
     * 登陆结果
     *
     * @param resultCode 登陆状态码, 100-->登陆成功, 2005-->退出游戏
     * @param message 登陆结果说明
     */
    void onResult(int resultCode, String message);

}
