package app.core.util;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SdkConfig;

/**
 * The saved user, in SharedPreferences: the record "uid|type|token", the nick, the first-login
 * time in seconds, and the anti-addiction user info (JSON text) from the heartbeat.
 */
public class UserManager {
    private static final String RECORD = "record";
    private static final String NICK = "nick";
    private static final String FIRST_TIME = "first_time";
    private static final String USER_INFO = "user_info";

    private static SharedPreferences prefs() {
        // Mode 0 keeps the file private to the app; every key lives here, so clear() wipes them
        // all.
        return SdkConfig.getInstance().getContext().getSharedPreferences("hykb_user", 0);
    }

    public static void saveUser(String uid, String type, String token) {
        // None of the three may contain "|", since part() splits on it and reads fields by
        // position; a null is stored as the text "null".
        prefs().edit().putString(RECORD, uid + "|" + type + "|" + token).apply();
    }

    /**
     * The saved record, empty when no user is saved.
     */
    public static String getUserCache() {
        return prefs().getString(RECORD, "");
    }

    /**
     * One field of the record, null when no user is saved.
     */
    private static String part(int index) {
        String record = getUserCache();
        // The -1 limit keeps empty trailing fields, so "u|t|" still has index 2, an empty token.
        return record.isEmpty() ? null : record.split("\\|", -1)[index];
    }

    public static String getUid() {
        return part(0);
    }

    public static String getPlatform() {
        return part(1);
    }

    public static String getToken() {
        return part(2);
    }

    public static void setNick(String nick) {
        prefs().edit().putString(NICK, nick).apply();
    }

    public static String getNick() {
        return prefs().getString(NICK, null);
    }

    public static void setFirstTime(long seconds) {
        prefs().edit().putLong(FIRST_TIME, seconds).apply();
    }

    public static long getFirstTime() {
        // 0 means no first-login time was ever saved.
        return prefs().getLong(FIRST_TIME, 0);
    }

    /**
     * No login is ever saved as permanent: every saved login runs out after its validity days.
     */
    public static boolean isPermanent() {
        return false;
    }

    public static void saveUserInfo(String userInfo) {
        prefs().edit().putString(USER_INFO, userInfo).apply();
    }

    public static String getUserInfo() {
        return prefs().getString(USER_INFO, null);
    }

    /**
     * The "idcardStatus" of the saved user info; 0 when there is none.
     */
    public static int getIdcardStatus() {
        String userInfo = getUserInfo();
        try {
            // A missing key reads 0 through optInt, and text that fails to parse is caught and
            // also gives 0.
            return null == userInfo ? 0 : new JSONObject(userInfo).optInt("idcardStatus");
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Drops the user info of an earlier session before a new anti-addiction session starts; its
     * heartbeats save the current one.
     */
    public static void prepare() {
        prefs().edit().remove(USER_INFO).apply();
    }

    public static void clear() {
        // Removes the record, nick, first-login time and user info together.
        prefs().edit().clear().apply();
    }
}
