/*
 * Builds one notice from an object in the heartbeat reply's items array. Every field is read with
 * org.json's opt getters, so an absent key leaves 0, false or an empty string instead of throwing.
 * The nested link and detail objects become ActionInfo, and the buttons array and the verify
 * object become NoticeButton, through two static helpers that return null for a missing object.
 */
package app.zenvario;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.model.NoticeButton;
import app.core.result.ActionInfo;

/**
 * One anti-addiction notice: type 1 is shown in the dialog, type 2 as a float.
 */
public class NoticeItem {
    public int type;
    public String title;
    public String tip;
    public String startTip;
    public int beforeStart;
    public List<String> contents = new ArrayList<>();
    public String content;
    public ActionInfo link;
    public ActionInfo detail;
    public List<NoticeButton> buttons = new ArrayList<>();
    public NoticeButton verify;
    public int countdown;
    public int showTime;

    public NoticeItem(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title");
        tip = json.optString("tip");
        startTip = json.optString("startTip");
        beforeStart = json.optInt("beforeStart");
        JSONArray array = json.optJSONArray("contents");
        // A missing contents array leaves the list empty rather than null, because the null test
        // sits in the loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            contents.add(array.optString(i));
        }
        content = json.optString("content");
        link = action(json.optJSONObject("link"));
        detail = action(json.optJSONObject("detail"));
        array = json.optJSONArray("buttons");
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not an object makes button() return null, so this list can hold
            // null buttons.
            buttons.add(button(array.optJSONObject(i)));
        }
        verify = button(json.optJSONObject("verify"));
        countdown = json.optInt("countdown");
        showTime = json.optInt("showTime");
    }

    private static ActionInfo action(JSONObject json) {
        return json == null ? null : new ActionInfo(json.optString("text"), json.optString("url"));
    }

    private static NoticeButton button(JSONObject json) {
        return json == null ? null : new NoticeButton(json.optString("text"), json.optString("action"), json.optBoolean("visible"));
    }
}
