package sdk.config;

import app.core.SdkManager;

/**
 * Lazily created singleton that builds SDK page URLs.
 */
public class UrlConfig {

    private static volatile UrlConfig instance;

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        // Double-checked locking. The field is volatile so that no thread sees a partly built
        // instance.
        if (instance == null) {
            synchronized (UrlConfig.class) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 充值地址
     */
    public String getPayUrl() {
        return "https://m.gamehost.example/qd-pay.html";
    }

    /**
     * 一键登录地址
     */
    public String getLoginUrl() {
        // The pay host's URL must end with a slash for the path to join correctly.
        return SdkManager.getInstance().getHostConfig().getPayAuth().url + "sdk/login.php";
    }

    /**
     * 身份认证地址
     */
    public String getIdCardUrl() {
        return SdkManager.getInstance().getHostConfig().getPayAuth().url + "sdk/idcard.php";
    }

}
