package app.core;

/**
 * String resource ids of the texts the SDK shows or reports.
 */
public final class Constants {
    /**
     * These are resource ids, not texts; resolve them through a Context's resources.
     */
    public static final int APP_NAME_RES = R.string.app_name;
    public static final int EMPTY_RESPONSE_RES = R.string.empty_response;
    public static final int NETWORK_ERROR = R.string.network_error;
    /**
     * Callers refer to these three by their lowerCamel names as written.
     */
    public static final int initFailed = R.string.init_failed;
    public static final int errorTitle = R.string.error_title;
    public static final int errorRetry = R.string.error_retry;
    public static final int errorCancel = R.string.error_cancel;
}
