package app.core.result;

/**
 * A text with the URL it opens.
 */
public class ActionInfo {
    public String text;
    public String url;

    /**
     * Both values are stored as given, null included.
     */
    public ActionInfo(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
