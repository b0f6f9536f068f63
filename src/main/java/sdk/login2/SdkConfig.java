/*
 * Holds the game's appId and log mode, which are set only through the nested builder.
 */
package sdk.login2;

/**
 * SdkConfig：接入游戏的登陆初始化参数 (appId 与日志模式), 由 SdkConfigBuilder 构建
 */
public class SdkConfig {
    private String appId;
    private int mode;

    public String getAppId() {
        return appId;
    }

    public int getMode() {
        return mode;
    }

    public static class SdkConfigBuilder {
        private final SdkConfig config = new SdkConfig();

        public SdkConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public SdkConfigBuilder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public SdkConfig build() {
            // Returns the builder's single instance, so setters called after build() still change
            // the returned config; fields left unset stay null and 0.
            return config;
        }
    }
}
