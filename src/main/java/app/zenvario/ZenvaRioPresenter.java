/*
 * Reports play time to the server on each heartbeat and routes the reply to the view. onHeartbeat
 * submits the current token and elapsed seconds through the model. On success it stores the
 * returned user info and token, records the reply code on HeartbeatManager and calls the view
 * method for that code. On failure it calls the view's release. onCountdownEnd clears the shared
 * token, so the next submission goes out without one.
 */
package app.zenvario;

import app.core.callback.LoginSwitchListener;
import app.core.callback.Requester;
import app.core.mvp.BasePresenter;
import app.core.result.BaseResult;
import app.core.util.LogUtils;
import app.core.util.UserManager;

public class ZenvaRioPresenter extends BasePresenter implements TimerView {

    /**
     * Token from the latest successful reply, sent with the next submission; null after a
     * countdown ends or before any reply.
     */
    public String token;

    @Override
    public Requester createModel() {
        return new AntiTokenTask(this);
    }

    public ZenvaRioPresenter(ExitView view) {
        super(view);
    }

    @Override
    public void onCountdownEnd() {
        token = null;
    }

    @Override
    public void onHeartbeat(long elapsedSeconds) {
        LoginApi loginApi = (LoginApi) model;
        loginApi.submitPlayTime(token, elapsedSeconds, new LoginSwitchListener() {

            @Override
            public void onFailure(int errNo, String errMsg) {
                LogUtils.i(tag, "check loadFailure code:" + errNo + ",msg:" + errMsg);
                // Failures that arrive while the view is still live go to release, which chooses
                // between retrying and the exit prompt.
                if (((ExitView) view).isFinished()) {
                    return;
                }
                ((ExitView) view).release();
            }

            @Override
            public void onSuccess(Object data) {
                BaseResult apiResult = (ApiResult) data;
                LogUtils.i(tag, "check loadSuccess");
                if (((ExitView) view).isFinished()) {
                    return;
                }

                PopupType popupType = (PopupType) apiResult.getData();
                UserManager.saveUserInfo(popupType.userInfo);
                token = popupType.token;

                // The code is stored, and onClose runs for every code, unknown ones included,
                // before the switch picks the view method.
                HeartbeatManager.getInstance().statusCode = apiResult.getCode();
                ((ExitView) view).onClose();
                // In ZenvaRioView, 100 stops everything, 200 reloads the timers quietly, 201 and
                // 202 reload them and show notices, and 203 hands over to a local countdown.
                switch (apiResult.getCode()) {
                    case 100:
                        ((ExitView) view).clearItems();
                        break;

                    case 200:
                        ((ExitView) view).showRecordItem(popupType);
                        break;

                    case 202:
                        ((ExitView) view).showLoginItem(popupType);
                        break;

                    case 203:
                        ((ExitView) view).showSecondItem(popupType);
                        break;

                    case 201:
                        ((ExitView) view).showFirstItem(popupType);
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
