package app.core.model;

/**
 * A notice button: its text and the action it runs; the verify entry also says if it is shown.
 */
public class NoticeButton {
    public String text;
    public String action;
    public boolean visible;

    /**
     * The constructor does no checks; text and action are kept as passed, null included.
     */
    public NoticeButton(String text, String action, boolean visible) {
        this.text = text;
        this.action = action;
        this.visible = visible;
    }

    public String getAction() {
        return action;
    }
}
