/*
 * Receives the login policy reply and decides whether to start login at once or show the policy
 * dialog first; on failure it shows a config error or an exit prompt. Both paths act only while
 * the presenter still has a view, which is cast to LoginController, and they store their dialogs
 * on it so other handlers can dismiss or reuse them.
 */
package sdk.login2;

import android.os.Bundle;

import app.core.callback.LoginSwitchListener;
import app.core.dialog.ExitConfirmDialog;
import app.core.util.LogUtils;
import app.core.util.UserManager;
import sdk.login2.policy.ConfigErrorDialog;
import sdk.login.policy.LoginPolicyDialog;

/**
 * LoginSwitchCallback：登陆策略请求结果回调
 */
public class LoginSwitchCallback implements LoginSwitchListener<LoginPolicy> {
    public final LoginPresenterImpl presenter;


    public LoginSwitchCallback(LoginPresenterImpl presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(LoginPolicy policy) {
        if (presenter.view != null) {
            LoginController controller = (LoginController) presenter.view;

            controller.policyInfo = policy;
            // 1. 是否在登陆期限内
            if (policy.days > 0) {
                long start = UserManager.getFirstTime();
                // The first time is in seconds, so the window end is start plus days times 86400;
                // for example, start 1000 with 2 days gives end 173800.
                long end = start + policy.days * 24L * 3600;
                long now = System.currentTimeMillis();
                String record = UserManager.getUserCache();
                String[] info = record.split("\\|");
                LogUtils.d("m3839", "info = " + info + ", expireTime = " + end + ",currentTime = " + now + ", firstTime = " + start);
                // 不在登陆期限内时清除记录
                if (start <= 0 || end * 1000 <= now || start * 1000 >= now) {
                    UserManager.clear();
                } else { // 在登陆期限内
                    if (info.length > 0) {
                        String account = info[0];
                        int loginStatus = UserManager.getIdcardStatus();
                        // 状态不为3时直接开始登录
                        if (loginStatus != 3) {
                            controller.startLogin();
                            return;
                        }
                    }
                }
            }

            // 显示
            String content = policy.content;

            // Reached when days is 0 or less, when the record was cleared for being outside the
            // window, or when the status is 3.
            LoginPolicyDialog dialog = new LoginPolicyDialog();
            Bundle args = new Bundle();
            args.putString("content", content);
            dialog.setArguments(args);
            controller.policyDialog = dialog;
            controller.policyDialog.show(controller.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (presenter.view != null) {
            LoginController controller = (LoginController) presenter.view;
            // 配置错误
            if (1101 == code) {
                ConfigErrorDialog dialog = new ConfigErrorDialog();
                dialog.show(controller.activity.getFragmentManager(), "com.fcm.sdk:config.error");
            } else {
                // The exit dialog is created once and kept on the controller, so repeated failures
                // show the same instance.
                if (controller.exitDialog == null) {
                    controller.exitDialog = new ExitConfirmDialog();
                    controller.exitDialog.setConfirmListener(new ExitClickListener(controller));
                }

                controller.exitDialog.show(controller.activity);
            }
        }
    }
}
