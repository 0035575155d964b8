/*
 * Posts a JSON string as a UTF-8 body over HttpURLConnection, with 10-second connect and read
 * timeouts. Any status outside 200–299 becomes an IOException.
 */
package com.selmelia.android.powersdk.component.log.generic;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以 POST 发送 JSON 日志
 */
public class PWRGenericHttpConnection {

    private static final int TIMEOUT = 10 * 1000;

    /* 非 2xx 应答视为发送失败 */
    public void post(String url, String json) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // setDoOutput must be true before getOutputStream, otherwise no request body can be
            // written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status sends the request and waits for the reply, within the read
            // timeout.
            int code = connection.getResponseCode();
            // For example, 204 passes, while 302 or 500 throws with the message "HTTP 302" or
            // "HTTP 500".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            if (connection != null) {
                // Runs after both success and failure, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
