package app.core.dialog;

/**
 * Asks whether to leave the game; the caller sets what confirm does, cancel just closes it.
 */
public class ExitConfirmDialog extends MessageDialog {

    public ExitConfirmDialog() {
        // Set in the constructor; the texts are applied once the view is built.
        setTitle("退出游戏");
        setContent("确定要退出游戏吗？");
        setConfirmText("退出游戏");
        setCancelText("继续游戏");
    }
}
