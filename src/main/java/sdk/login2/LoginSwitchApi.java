package sdk.login2;

import app.core.callback.Requester;

/**
 * LoginSwitchApi：获取登陆策略的接口
 */
public interface LoginSwitchApi extends Requester {
}
