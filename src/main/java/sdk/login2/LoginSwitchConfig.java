/*
 * Supplies the login policy endpoint, built once at class load from the host config's URL plus the
 * loginSwitch path.
 */
package sdk.login2;

import app.core.SdkManager;

/**
 * LoginSwitchConfig：获取登陆策略接口的实现层
 */
public class LoginSwitchConfig implements LoginSwitchApi {
   public static final String LOGIN_SWITCH_URL
           = SdkManager.getInstance().getHostConfig().getAntiAddictAuth().url
           + "game/init/loginSwitch";
}
