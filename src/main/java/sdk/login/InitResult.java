package sdk.login;

import app.core.result.BaseResult;

/**
 * Reply of the game init request; its data is an InitData.
 */
public class InitResult extends BaseResult {
}
