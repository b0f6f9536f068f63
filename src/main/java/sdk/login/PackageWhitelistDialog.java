/*
 * Exit-confirmation dialog that stays hidden when the host app's package name is in its fixed
 * list, and returns itself either way. For a listed package, LoginController.release therefore
 * shows nothing, its confirm listener can never fire, and the app does not exit.
 */
package sdk.login;

import app.core.dialog.BaseDialog;
import app.core.dialog.ExitConfirmDialog;

import android.app.Activity;

public class PackageWhitelistDialog extends ExitConfirmDialog {

    @Override
    public BaseDialog show(Activity activity) {
        String[] packages = {"com.gamekipo.play"};
        boolean isWhite = false;
        for (int i = 0, length = packages.length; i < length; i++) {
            String aPackage = packages[i];
            String packageName = activity.getPackageName();
            if (aPackage.equals(packageName)) {
                isWhite = true;
                break;
            }
        }
        if (isWhite) {
            return this;
        }
        super.show(activity);
        return this;
    }
}
