/*
 * Sends HTTP requests without blocking the caller. request, post and postJson turn their arguments
 * into a URL or body and hand them to send, which starts a new thread, opens the connection,
 * writes any body and reads the status and text. deliver then posts that pair to the main thread
 * through MainExecutor, where the status decides which callback method runs. Calls share nothing
 * but the timeout constant.
 */
package app.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.core.api.callback.ApiCallback;
import app.core.util.MainExecutor;
import app.core.util.RequestBuilder;

/**
 * HTTP client on HttpURLConnection: each call runs on its own background thread and its callback
 * runs on the main thread. A 2xx answer reaches onSuccess, anything else onError.
 */
public class ApiClient {
    /**
     * Milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET with the params in the query string.
     */
    public void request(String url, Map<String, Object> params, Map<String, String> headers, ApiCallback cb) {
        // With empty params the URL is sent as it is, with no "?" added.
        send(RequestBuilder.build(url, params), "GET", null, null, headers, cb);
    }

    /**
     * Form POST of the params.
     */
    public void post(String url, Map<String, Object> params, Map<String, String> headers, ApiCallback cb) {
        // The form body is the same encoded "k=v&k=v" text that a GET carries in its query string.
        send(url, "POST", "application/x-www-form-urlencoded", RequestBuilder.query(params), headers, cb);
    }

    /**
     * POST of a JSON body.
     */
    public void postJson(String url, JSONObject json, ApiCallback cb) {
        // A JSON post sends no extra headers; its content type comes from the body branch in send.
        send(url, "POST", "application/json", json.toString(), null, cb);
    }

    private void send(String url, String method, String type, String body, Map<String, String> headers, ApiCallback cb) {
        new Thread(() -> {
            int code;
            String text;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (null != headers) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Only a non-null body turns on output and sets Content-Type. A GET passes null
                // for both type and body, so it sends neither.
                if (null != body) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode sends the request and blocks until the status line arrives.
                code = conn.getResponseCode();
                // Only a 2xx reply has its body read. For any other status the text is the status
                // message, so for a 404 (404 / 100 = 4) it is something like "Not Found" rather
                // than the body.
                text = code / 100 == 2 ? read(conn.getInputStream()) : conn.getResponseMessage();
                conn.disconnect();
            } catch (IOException e) {
                // -1 marks a failure to connect, send or read, such as a timeout. Since -1 / 100
                // is 0, deliver sends it to onError with the exception message.
                code = -1;
                text = e.getMessage();
            }
            deliver(code, text, cb);
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream. The bytes are collected before
            // decoding, so a UTF-8 character split across two chunks still decodes correctly.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void deliver(int code, String text, ApiCallback cb) {
        // Without a callback the result is dropped, as fire-and-forget callers such as crash
        // reports expect.
        if (null == cb) {
            return;
        }
        MainExecutor.post(() -> {
            // Integer division groups codes by hundreds: 200 through 299 give 2, so 204 succeeds
            // while 302 or -1 fail.
            if (code / 100 != 2) {
                cb.onError(code, text);
                return;
            }
            try {
                cb.onSuccess(text);
            } catch (JSONException e) {
                cb.onError(-1, e.getMessage());
            }
        });
    }
}
