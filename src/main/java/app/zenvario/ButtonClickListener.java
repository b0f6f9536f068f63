/*
 * Handles the dialog's verify button. When the primary item's verify option is visible and an exit
 * listener is set, it asks the owning view's callback to start a relogin.
 */
package app.zenvario;

import android.view.View;

public class ButtonClickListener implements View.OnClickListener {

    public final ZenvaRioDialog dialog;

    public ButtonClickListener(ZenvaRioDialog popup) {
        dialog = popup;
    }

    @Override
    public void onClick(View v) {
        if ((dialog.primaryItem.verify != null && dialog.primaryItem.verify.visible) && dialog.listener != null) {
            ZenvaRioView.ExitListenerImpl listenerImpl = (ZenvaRioView.ExitListenerImpl) dialog.listener;
            if (ZenvaRioView.getCallback(listenerImpl.view) != null) {
                ZenvaRioView.getCallback(listenerImpl.view).onRelogin();
            }
        }
    }
}
