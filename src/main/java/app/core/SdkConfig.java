/*
 * Holds process-wide SDK settings in one lazily created instance: the application context,
 * identifiers, channel, orientation, pay mode, log level and an initialized flag. Callers fill it
 * through the setters and read it elsewhere; the heartbeat code, for example, reads the app id and
 * the context. init must run with a non-null context before anything reads getContext or relies on
 * getAppName's resource lookup, and init also hooks up the crash handler.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.mode.LoginMode;

public class SdkConfig {
    /**
     * Static, unlike the other fields, so the level lives on the class itself; setLogLevel and
     * getLogLevel reach it through the single instance.
     */
    private static int logLevel;

    private Context context;
    private LoginMode payType = LoginMode.PAY;

    private String appName;
    private String gameName;

    private String sdkKey;
    private String platformId;
    private String appId;
    private String userId;

    /**
     * Atomic so that a flag set on one thread is visible to readers on other threads without any
     * locking.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private int channelId;
    private int screenOrientation;
    private int fcm;

    /**
     * The Holder class is loaded only on the first call, so the instance is created lazily, and
     * JVM class initialization makes that creation thread-safe without locks.
     */
    public static SdkConfig getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static final SdkConfig instance = new SdkConfig();
    }

    private SdkConfig() {
    }

    public LoginMode getPayType() {
        return payType;
    }


    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getFcm() {
        return fcm;
    }

    public Context getContext() {
        return context;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Falls back to the string resource when no name was set and caches the result in appName;
     * before init, with a null context, it returns whatever was set, which may be null.
     */
    public String getAppName() {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        if (null != context) {
            appName = context.getResources().getString(Constants.APP_NAME_RES);
        }

        return appName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void setPayType(LoginMode payType) {
        this.payType = payType;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    /**
     * Stores the application context rather than the one passed in, so this singleton does not
     * keep an Activity alive; a null context leaves all state untouched.
     */
    public void init(Context context) {
        if (null != context) {
            this.context = context.getApplicationContext();
            // Each call reaches the crash handler, which installs itself only once.
            CrashHandler.getInstance().init(context);
        }
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setInitialized(boolean isInitialized) {
        initialized.set(isInitialized);
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
