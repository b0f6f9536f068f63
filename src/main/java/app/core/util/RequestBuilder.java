package app.core.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds URL-encoded query strings.
 */
public class RequestBuilder {

    /**
     * The url with the params as its query string.
     */
    public static String build(String url, Map<String, Object> params) {
        // An empty map returns the url unchanged, with no trailing "?"; the url must not already
        // carry a query.
        return params.isEmpty() ? url : url + "?" + query(params);
    }

    /**
     * The params as "k=v&k=v", each part URL-encoded.
     */
    public static String query(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Null values become the text "null" and spaces become "+"; pairs follow the map's
            // iteration order.
            query.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
        }
        return query.toString();
    }
}
