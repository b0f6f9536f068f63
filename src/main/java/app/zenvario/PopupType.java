package app.zenvario;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The heartbeat reply's "result": next token, remaining and interval seconds, user info and notices.
 */
public class PopupType {
    public String token;
    public int remainingSeconds;
    public int countdownSeconds;
    /**
     * The userInfo object as JSON text.
     */
    public String userInfo;
    public List<NoticeItem> noticeItems = new ArrayList<>();

    /**
     * A missing result leaves the defaults.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        // Once a result is present, a missing token or userInfo reads as an empty string, not
        // null.
        token = json.optString("token");
        remainingSeconds = json.optInt("remainingSeconds");
        countdownSeconds = json.optInt("countdownSeconds");
        // optString gives a nested object as its JSON text.
        userInfo = json.optString("userInfo");
        JSONArray items = json.optJSONArray("items");
        // Each call appends, so parsing twice into one instance doubles the notices.
        for (int i = 0; items != null && i < items.length(); i++) {
            noticeItems.add(new NoticeItem(items.optJSONObject(i)));
        }
    }
}
