/*
 * Shows the login policy text passed in through the fragment arguments, with one button whose tap
 * starts the login flow on the shared LoginController. The base dialog inflates the named layout,
 * and the overrides fill the two text views and set the button's click handler.
 */
package sdk.login.policy;

import android.view.View;
import android.widget.TextView;

import app.core.dialog.BaseDialog;
import sdk.login2.LoginController;
import app.zenvario.ViewIds;

public class LoginPolicyDialog extends BaseDialog {

    public String content;


    public TextView contentView;
    public TextView confirmButton;

    @Override
    public String getLayoutName() {
        return "fcm_login_policy";
    }

    @Override
    public void initViews(View view) {
        contentView = (TextView) view.findViewById(ViewIds.contentText);
        confirmButton = (TextView) view.findViewById(ViewIds.confirmButton);
    }

    @Override
    public void bindEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss itself; LoginController dismisses policyDialog once LoginSdk
                // returns a user.
                LoginController.InstanceHolder.INSTANCE.startLogin();
            }
        });
    }

    @Override
    public void readArguments() {
        // Reads the "content" key set by LoginResultHandler and LoginSwitchCallback; bindData
        // shows it in contentView.
        content = getArguments().getString("content");
    }

    @Override
    public void bindData() {
        contentView.setText(content);
        confirmButton.setText("去认证");
    }
}
