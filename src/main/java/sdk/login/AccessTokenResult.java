package sdk.login;

import app.core.result.BaseResult;

/**
 * Reply of the getAccessToken request; its data is a LoginData holding the accessToken.
 */
public class AccessTokenResult extends BaseResult {
}
