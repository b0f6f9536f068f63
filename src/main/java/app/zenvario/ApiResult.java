package app.zenvario;

import app.core.result.BaseResult;

/**
 * Heartbeat reply: its code, message and the PopupType payload.
 */
public class ApiResult extends BaseResult {
}
