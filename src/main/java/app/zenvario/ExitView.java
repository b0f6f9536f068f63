/*
 * View contract for the exit popup: clearing items, showing an item kind for a PopupType, and
 * closing.
 */
package app.zenvario;

import app.core.callback.LifecycleView;

public interface ExitView extends LifecycleView {

    void clearItems();

    void showFirstItem(PopupType popType);

    void showSecondItem(PopupType popType);

    void showRecordItem(PopupType popType);

    void showLoginItem(PopupType popType);

    void onClose();

}
