/*
 * Confirmation dialog that, on confirm, dismisses itself and reports a dialog-closed failure to
 * the outer login callback if one is reachable. It then finishes the host activity.
 */
package sdk.login;

import app.core.dialog.MessageDialog;
import app.core.result.LoginResult;
import app.core.util.ActivityUtils;

public class CloseDialog extends MessageDialog {

  public Listener listener;

  @Override
  public void initViews() {
    super.initViews();
    this.setConfirmListener(v -> {
      dismiss();
      if (listener != null) {
        // The listener has to be a LoginController.CloseListener; any other type fails this cast.
        LoginCallback callback = ((LoginController.CloseListener) listener).outer.listener;
        if (callback != null) {
          callback.onFailure(LoginResult.dialogClosed());
        }
      }
      // This runs whether or not a listener or callback is set, so confirming always ends the
      // activity.
      ActivityUtils.finishActivity(this.getActivity());
    });
  }

  public interface Listener {
  }
}
