/*
 * Process-wide holder that, on first use, builds the host-address provider as a ServerHosts and
 * takes the shared API client from ApiClientProvider; other code reaches both through
 * getHostConfig and getApiClient.
 */
package app.core;

import app.core.host.AuthDataProvider;

import app.core.api.ApiClient;

import java.util.Map;

public class SdkManager {
    private AuthDataProvider hostConfig;
    private ApiClient apiClient;

    public static SdkManager getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static final SdkManager instance = new SdkManager();
    }

    /**
     * Runs once, from the holder's static initializer, so both fields are set before getInstance
     * first returns.
     */
    private SdkManager() {
        initHostConfig();
        initApiClient();
    }

    public AuthDataProvider getHostConfig() {
        return hostConfig;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void applyParams(Map<String, String> params) {
        if (null == params) {
            return;
        }
        SdkManager.getInstance().getHostConfig();
    }

    public void initApiClient() {
        apiClient = ApiClientProvider.client;
    }

    public void initHostConfig(){
        hostConfig = new ServerHosts();
    }
}
