package app.zenvario;

import java.util.Map;

/**
 * Where a heartbeat goes: its URL and the headers sent with it.
 */
public interface HeartbeatSource {

    String getUrl();

    /**
     * Called once for each heartbeat, so values such as the token are read fresh every time.
     */
    Map<String, String> getParams();
}
