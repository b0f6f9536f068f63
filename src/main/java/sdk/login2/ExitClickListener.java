/*
 * Confirm handler for the exit dialog: reports code 2005 to the controller's result listener, then
 * quits the app using the controller's activity.
 */
package sdk.login2;

import android.view.View;

import app.core.util.ActivityUtils;

public class ExitClickListener implements View.OnClickListener{

    public ExitClickListener(LoginController controller) {
        this.controller = controller;
    }

    public final LoginController controller;
    @Override
    public void onClick(View v) {
        controller.notifyResult(2005, "Exit Game");
        ActivityUtils.exitApp(controller.activity);
    }
}
