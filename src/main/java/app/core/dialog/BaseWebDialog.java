/*
 * Shows a web page in a full-window dialog and turns what the page reports into hook calls. The
 * overridden createView builds the WebView, exposes a bridge object to the page's script and loads
 * getUrl(). Subclasses supply the URL and override only the hooks they need.
 */
package app.core.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.webview.JsBridge;

/**
 * Full-window dialog showing the page at getUrl() in a WebView. The page's JsBridge calls reach
 * the hooks: login result to onResult, real-name result to onSuccess (code 100) or onFailure,
 * either page's close to onClosed; the back key reaches onCancel.
 */
public abstract class BaseWebDialog extends BaseDialog {

    public abstract String getUrl();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Uses activity, which BaseDialog.onCreateView sets from getActivity() just before it
        // calls createView.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The name "JsBridge" is the global object through which the page's script calls these
        // methods.
        webView.addJavascriptInterface(new JsBridge(activity, new JsBridge.JsCallback() {
            @Override
            public void onLoginClosed() {
                onClosed();
            }

            @Override
            public void onLoginResult(String json, int code, String message) {
                onResult(json, code, message);
            }

            @Override
            public void onRealNameResult(int code, String message) {
                // 100 is the code LoginResult.success also uses; any other code, for example 2006,
                // goes to onFailure.
                if (code == 100) {
                    onSuccess(code, message);
                } else {
                    onFailure(code, message);
                }
            }

            @Override
            public void onRealNameClosed(int code, String message) {
                // The close code and message are dropped; only the close itself reaches onClosed.
                onClosed();
            }
        }), "JsBridge");
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public boolean isCustomView() {
        // Returning true makes BaseDialog.onStart give the window a transparent background and
        // full size.
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first, so the framework handles the cancel before the subclass hook sees it.
        super.onCancel(dialog);
        onCancel();
    }

    public void onResult(String action, int code, String data) {
    }

    public void onSuccess(int code, String msg) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onClosed() {
    }

    public void onCancel() {
    }
}
