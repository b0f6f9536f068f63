package sdk.login;

import org.json.JSONObject;

/**
 * Data of the game init reply; content holds the maintenance text of code 1102.
 */
public class InitData {
    public String platformId;
    public String sdkKey;
    public int channelId;
    public int validity;
    public String content;

    /**
     * data must not be null; missing keys read as empty strings or 0.
     */
    public void parse(JSONObject data) {
        platformId = data.optString("platformId");
        sdkKey = data.optString("sdkKey");
        channelId = data.optInt("channelId");
        validity = data.optInt("validity");
    }
}
