package app.core;

import app.core.api.ApiClient;

/**
 * Holds the one ApiClient of the process.
 */
public class ApiClientProvider {
    /**
     * Created when the class loads; every caller shares this one client.
     */
    public static final ApiClient client = new ApiClient();
}
