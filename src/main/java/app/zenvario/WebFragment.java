/*
 * Web dialog for identity verification. Its URL carries the screen orientation, app id, and the
 * stored user identity and token as query parameters. On success it hides the owning view's dialog
 * and tip popup and forwards the result. It then ends the countdown and sends a heartbeat at the
 * current elapsed seconds. Failure and closing are forwarded as a code and message. The listener
 * is cast to ZenvaRioView.WebResultHandler, so it must be one.
 */
package app.zenvario;

import app.core.SdkConfig;
import app.core.result.LoginResult;
import sdk.config.UrlConfig;
import app.core.dialog.BaseWebDialog;
import app.core.util.UserManager;

public class WebFragment extends BaseWebDialog {

    public ResultListener listener;

    @Override
    public String getUrl() {
        return UrlConfig.getInstance().getIdCardUrl() + "?orientaion=" + SdkConfig.getInstance().getScreenOrientation() + "&gameId=" + SdkConfig.getInstance().getAppId()
                + "&uid=" + UserManager.getUid() + "&type=" + UserManager.getPlatform() + "&token=" + UserManager.getToken() + "&version=1.1.0.0";
    }

    @Override
    public void onSuccess(int code, String msg) {
        super.onSuccess(code, msg);
        if (listener != null) {
            ZenvaRioView.WebResultHandler handler = (ZenvaRioView.WebResultHandler) listener;
            ZenvaRioView.hideDialog(handler.view);
            handler.view.tipPopup.dismiss();
            if (handler.resultCallback != null) {
                handler.resultCallback.onResult(code, msg);
            }
            handler.view.presenter.onCountdownEnd();
            handler.view.presenter.onHeartbeat(HeartbeatManager.getInstance().elapsedSeconds);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        if (listener != null) {
            ((ZenvaRioView.WebResultHandler) listener).onWebResult(code, msg);
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        if (listener != null) {
            // Closing is reported with the code and message of LoginResult.dialogClosed, through
            // the same path as a failure.
            LoginResult antiResult = LoginResult.dialogClosed();
            ((ZenvaRioView.WebResultHandler) listener).onWebResult(antiResult.getCode(), antiResult.getMsg());
        }
    }

    public interface ResultListener {
        void onResult(int code, String msg);
    }
}
