/*
 * Drives the SDK's init step for one activity. initLogin checks the config assets and the network,
 * then either reports the stored initData or starts the presenter's request, whose results return
 * through the InitResultListener methods. onSuccess stores and forwards initData, and
 * onTokenSuccess shows a maintenance notice. Failures are passed on, and when the network is also
 * down, release shows a dialog whose confirm reports an exit and closes the app. One shared
 * instance lives in SingletonHolder, and every initLogin call replaces its activity and listener.
 */
package sdk.login;

import app.core.SdkConfig;
import app.core.result.LoginResult;
import app.core.util.ActivityUtils;
import app.core.util.AssetUtils;
import app.core.util.NetworkUtils;
import app.core.util.ToastUtils;
import app.core.base.ActivityHolder;

import android.app.Activity;
import android.view.View;

public class LoginController extends ActivityHolder implements InitResultListener {
    public InitData initData;
    public LoginCallback listener;
    /**
     * Built with this controller; initLogin casts it back to LoginPresenter to start the init
     * request.
     */
    public LoginTokenCallback loginHandler = new LoginPresenter(this);

    public static class SingletonHolder {
        public static final LoginController instance = new LoginController();
    }


    public void initLogin(Activity activity, LoginCallback listener) {
        this.activity = activity;
        this.listener = listener;

        // Proceeds if any one of the three config assets exists. With none, only a toast is shown
        // and the listener is never called.
        if (!AssetUtils.exists(this.activity, "hykb_login.ini")
                && !AssetUtils.exists(this.activity, "hykb_pay.ini")
                && !AssetUtils.exists(this.activity, "hykb_anti.ini")) {
            ToastUtils.show("找不到该功能的配置文件，请查看SDK的接入文档");
            return;
        }
        boolean checkNet = NetworkUtils.isNetworkAvailable(this.activity);
        if (!checkNet) {
            // release only opens the exit dialog and does not block, so onFailure with noNetwork
            // reaches the listener right after it.
            release();
            listener.onFailure(LoginResult.noNetwork());
            return;
        }
        boolean init = SdkConfig.getInstance().isInitialized();
        if (init) {
            // When already initialized, the previous initData is passed; it may be null if this
            // instance never received onSuccess.
            listener.onInited(initData);
        } else {
            ((LoginPresenter) loginHandler).startLogin();
        }
    }


    @Override
    public void onSuccess(InitData initData) {
        this.initData = initData;
        if (this.listener != null) {
            this.listener.onInitSuccess(initData);
        }

    }

    // 维护期间弹出维护公告
    @Override
    public void onTokenSuccess(InitData initData) {
        // initData.content holds the maintenance text that InitRequest stores for reply code 1102.
        CloseDialog dialog = new CloseDialog();
        Activity activity = this.activity;
        String desc = initData.content;
        dialog.setTitle("维护公告");
        dialog.setContent(desc);
        dialog.setConfirmText("退出游戏");
        dialog.show(activity);
        dialog.listener = new CloseListener();
    }

    @Override
    public void onFailure(int code, String msg) {
        if (this.listener != null) {
            this.listener.onFailure(new LoginResult(code, msg));
        }
        // Code 1007 skips the network recheck, so that failure never opens the exit dialog. For
        // other codes, the dialog appears only when the network is down.
        if (code != 1007) {
            boolean checkNet = NetworkUtils.isNetworkAvailable(this.activity);
            if (!checkNet) {
                release();
            }
        }
    }

    @Override
    public void release() {
        // Built fresh on each call. Its confirm button first reports exitResult to the listener,
        // then exits the app through ActivityUtils.
        PackageWhitelistDialog dialog = new PackageWhitelistDialog();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFailure(LoginResult.exitResult());
                }
                ActivityUtils.exitApp(LoginController.this.activity);
            }
        });
        dialog.show(this.activity);
    }

    /**
     * The maintenance dialog's listener; it leads the dialog back to this controller.
     */
    public class CloseListener implements CloseDialog.Listener {
        public final LoginController outer = LoginController.this;
    }
}
