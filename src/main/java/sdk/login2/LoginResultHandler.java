/*
 * Handles the outcome of a LoginSdk login for the controller. Success dismisses any policy dialog
 * and forwards the code; code 2003 shows the policy dialog; any other failure forwards the code
 * with a failure message.
 */
package sdk.login2;

import android.os.Bundle;

import sdk.login.callback.ApiLoginListener;
import sdk.login.model.LoginUser;
import sdk.login.policy.LoginPolicyDialog;

public class LoginResultHandler implements ApiLoginListener {

   private final LoginController controller;

   public LoginResultHandler(LoginController controller) {
      this.controller = controller;
   }

   @Override
   public void onResult(boolean isSuccess, int errorCode, LoginUser user) {
      if (isSuccess) {
         if (controller.policyDialog != null) {
            controller.policyDialog.dismiss();
         }

         // errorCode is passed on unchanged, so LoginEntry reports success only if it is 100.
         controller.listener.onResult(errorCode, "login success");
      } else {
         if (2003 == errorCode) {
            // Skips showing a second copy while the previous policy dialog is still attached.
            if (controller.policyDialog != null && controller.policyDialog.isAdded()) {
               return;
            }

            // 显示
            String content = controller.policyInfo.content;

            LoginPolicyDialog dialog = new LoginPolicyDialog();
            Bundle args = new Bundle();
            args.putString("content", content);
            dialog.setArguments(args);
            controller.policyDialog = dialog;
            controller.policyDialog.show(controller.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
         } else {
            controller.listener.onResult(errorCode, "login failed");
         }
      }
   }
}
