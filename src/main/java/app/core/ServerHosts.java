/*
 * Supplies the base URLs for the login, pay, exit and anti-addiction endpoints, each in a fresh
 * AuthData, and a system property can redirect all four to one host.
 */
package app.core;

import app.core.host.AuthData;
import app.core.host.AuthDataProvider;

public class ServerHosts extends AuthDataProvider {

    /**
     * The system property "sdk.host", when set, replaces each written base URL.
     */
    private static String host(String written) {
        // With sdk.host unset, the written URL comes back unchanged; callers append paths directly
        // to it, so any value given here should end in a slash.
        return System.getProperty("sdk.host", written);
    }

    @Override
    public AuthData getLoginAuth() {
        AuthData data = new AuthData();
        data.url = host("https://fcm.sdk-host.example/");
        return data;
    }

    @Override
    public AuthData getPayAuth() {
        AuthData data = new AuthData();
        data.url = host("https://www.game-portal.example/");
        return data;
    }

    @Override
    public AuthData getExitAuth() {
        AuthData data = new AuthData();
        data.url = host("https://api.game-platform.example/");
        return data;
    }

    @Override
    public AuthData getAntiAddictAuth() {
        AuthData data = new AuthData();
        data.url = host("https://sdk.game-platform.example/");
        return data;
    }
}
