/*
 * Exposes methods to JavaScript running in a WebView: page links open a download page or a URL,
 * and login and real-name results or close events are forwarded to a JsCallback. JavaScript calls
 * arrive on a WebView background thread. For that reason the four callback methods hand their work
 * to MainExecutor.post, while the two jump methods call ActivityUtils directly on the calling
 * thread.
 */
package app.core.webview;

import app.core.util.ActivityUtils;
import app.core.util.LogUtils;
import app.core.util.MainExecutor;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsBridge {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private JsCallback callback;

    /**
     * The callback may be null; each posted runnable checks it when it runs, so with a null
     * callback the event is simply dropped.
     */
    public JsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * 返回显示跳转下载app
     */
    @JavascriptInterface
    public void onJumpToDownloadApp() {
        LogUtils.info(tag, "onJumpToDownloadApp= ");
        ActivityUtils.jumpToDownloadApp(context);
    }

    /**
     * 跳转到网页
     */
    @JavascriptInterface
    public void onJumpToWeb(String link) {
        LogUtils.info(tag, "onJumpToWeb= " + link);
        ActivityUtils.openWeb(context, link);
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them and pass them to the
     * callback unchanged.
     */
    @JavascriptInterface
    public void onLoginCallback(final String json, final int code, final String message) {
        LogUtils.info(tag, "code= " + code + "json=" + json + "====msg==" + message);
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onLoginResult(json, code, message);
                }
            }
        });
    }

    @JavascriptInterface
    public void onLoginClose() {
        Log.e(tag, "onLoginClose");
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {

                if (null != callback) {
                    callback.onLoginClosed();
                }
            }
        });
    }

    /**
     * Passes the code and message through unchanged; onRealNameClose differs only in calling
     * onRealNameClosed.
     */
    @JavascriptInterface
    public void onRealNameCallback(final int code, final String message) {
        LogUtils.info(tag, "onRealNameCallback= " + code + "===msg=" + message);
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {

                if (null != callback) {
                    callback.onRealNameResult(code, message);
                }
            }
        });
    }

    @JavascriptInterface
    public void onRealNameClose(final int code, final String message) {
        LogUtils.info(tag, "onRealNameClose" + " code:" + code + ",msg:" + message);

        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onRealNameClosed(code, message);
                }
            }
        });
    }


    /**
     * Implemented by the WebView host; each method is invoked from a runnable posted through
     * MainExecutor and never directly from the JavaScript call.
     */
    public interface JsCallback {
        void onLoginClosed();

        void onLoginResult(String json, int code, String message);

        void onRealNameResult(int code, String message);

        void onRealNameClosed(int code, String message);
    }
}
