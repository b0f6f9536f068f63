package sdk.login;

import android.view.View;

/**
 * Click listener of a login dialog button; runs the button's action type.
 */
public class PrimaryActionListener implements View.OnClickListener {
    public final LoginDialog dialog;
    public final int type;

    public PrimaryActionListener(LoginDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the dialog's static handler, so this listener holds no state beyond dialog
        // and type.
        LoginDialog.handleAction(dialog, type);
    }
}
