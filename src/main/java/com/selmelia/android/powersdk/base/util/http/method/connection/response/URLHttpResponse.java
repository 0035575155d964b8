/*
 * Reads status, headers and body straight from the HttpURLConnection it was given, without
 * buffering anything itself.
 */
package com.selmelia.android.powersdk.base.util.http.method.connection.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection 的响应：状态码、响应头、响应体
 */
public class URLHttpResponse {

    private final HttpURLConnection conn;

    public URLHttpResponse(HttpURLConnection conn) {
        this.conn = conn;
    }

    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    public String getHeaderField(String name) {
        return conn.getHeaderField(name);
    }

    /**
     * 同名响应头的全部值（名称不区分大小写），没有时为 null
     */
    public List<String> getHeaderFields(String name) {
        // Scans every entry so that the name matches in any case; the status-line entry has a null
        // key, which equalsIgnoreCase treats as no match.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public InputStream getBodyInputStream() throws IOException {
        return conn.getInputStream();
    }
}
