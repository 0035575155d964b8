/*
 * Wraps one HttpURLConnection. The caller fills the shared URLHttpRequest, and connect() copies
 * its method, headers and body onto the connection. URLHttpResponse then reads status, headers and
 * body from that same connection. Timeouts and cache use are fixed at construction.
 */
package com.selmelia.android.powersdk.base.util.http.method.connection;

import com.selmelia.android.powersdk.base.util.http.method.connection.request.URLHttpRequest;
import com.selmelia.android.powersdk.base.util.http.method.connection.response.URLHttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的连接：先在 getRequest() 上设置请求，connect() 发送，再从 getResponse() 读取
 */
public class URLHttpConnection {

    private final HttpURLConnection conn;

    private final URLHttpRequest request = new URLHttpRequest();

    private final URLHttpResponse response;

    public URLHttpConnection(String url) throws IOException {
        conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout is 15 s and read timeout is 30 s, both in milliseconds.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(false);
        response = new URLHttpResponse(conn);
    }

    public URLHttpRequest getRequest() {
        return request;
    }

    public URLHttpResponse getResponse() {
        return response;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        conn.setInstanceFollowRedirects(autoRedirect);
    }

    public void connect() throws IOException {
        conn.setRequestMethod(request.getRequestMethod());
        // The body is built before the headers are copied, because getBody may add a default
        // Content-Type to the same header map; if the order were reversed, a form body would go
        // out without that header.
        byte[] body = request.getBody();
        for (Map.Entry<String, String> entry : request.getRequestProperties().entrySet()) {
            // Null-valued entries are skipped, which is how setRequestProperty(key, null) removes
            // a header.
            if (entry.getValue() != null) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Writing to the output stream opens the connection implicitly; without a body, connect()
        // is called explicitly.
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
        } else {
            conn.connect();
        }
    }

    public void close() {
        conn.disconnect();
    }
}
