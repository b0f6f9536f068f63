package app.core.api.callback;

import java.util.Map;

/**
 * 网络请求结果的回调.
 */
public interface RequestCallback {
    /**
     * 网络请求成功.
     *
     * @param path     请求的URL.
     * @param params   请求中附带的参数.
     * @param response 返回的响应参数.
     */
    void onSuccess(String path, Map<String, Object> params, String response);

    /**
     * 网络请求错误.
     *
     * @param path      请求的URL.
     * @param params    请求中附带的参数.
     * @param errorCode 错误码.
     * @param errorMsg  错误描述信息.
     */
    void onError(String path, Map<String, Object> params, int errorCode, String errorMsg);
}
