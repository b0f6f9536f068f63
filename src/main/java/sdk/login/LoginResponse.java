package sdk.login;

import app.core.result.BaseResult;

/**
 * Reply of the user-grant request; its data is a LoginData.
 */
public class LoginResponse extends BaseResult {
}
