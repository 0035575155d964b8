/*
 * Collects method, headers and body parts for an HTTP request and serializes the body on demand in
 * getBody. A string body wins over everything else. Otherwise any file turns the whole form into
 * multipart/form-data, and plain fields alone become a URL-encoded form. getBody may write a
 * default Content-Type into the same header map the connection classes read, so it has to run
 * before headers are sent. The maps are LinkedHashMaps, so fields and headers go out in insertion
 * order.
 */
package com.selmelia.android.powersdk.base.util.http.method.connection.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求内容：方法、请求头，以及请求体（字符串、表单字段，有文件时为 multipart 表单）
 */
public class URLHttpRequest {

    /**
     * A dashless random UUID gives each request instance its own boundary, used both in the
     * Content-Type header and between parts.
     */
    private final String boundary = "----PwrBoundary" + UUID.randomUUID().toString().replace("-", "");

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    private final Map<String, String[]> postParams = new LinkedHashMap<String, String[]>();

    private final Map<String, File[]> postFiles = new LinkedHashMap<String, File[]>();

    /**
     * GET unless setRequestMethod is called.
     */
    private String requestMethod = "GET";

    private String httpBody;

    /**
     * 值为 null 时不发送该请求头
     */
    public void setRequestProperty(String key, String value) {
        // Putting the same key again replaces the previous value.
        properties.put(key, value);
    }

    public Map<String, String> getRequestProperties() {
        return properties;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * 字符串请求体，设置后表单字段不再发送
     */
    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }

    public void setPostParams(String key, String value) {
        // Wraps the value in a one-element array; a later call with the same key replaces earlier
        // values instead of adding to them.
        setPostParams(key, new String[] { value });
    }

    public void setPostParams(String key, String[] values) {
        postParams.put(key, values);
    }

    public void setPostParamsFile(String key, File[] files) {
        postFiles.put(key, files);
    }

    /**
     * 生成请求体，没有内容时返回 null；表单时同时设置 Content-Type（调用方未设置时）
     */
    public byte[] getBody() throws IOException {
        if (httpBody != null) {
            return httpBody.getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text fields are written before any file parts, one part per value; a key with values
        // {"a","b"} produces two parts with the same name.
        if (!postFiles.isEmpty()) {
            putDefaultProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String[]> entry : postParams.entrySet()) {
                for (String value : entry.getValue()) {
                    writePartHead(out, entry.getKey(), null);
                    out.write((value + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, File[]> entry : postFiles.entrySet()) {
                for (File file : entry.getValue()) {
                    writePartHead(out, entry.getKey(), file.getName());
                    // File contents are copied in 2048-byte chunks into the in-memory buffer, so
                    // the whole body is held in memory.
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // CRLF ends the part before the next boundary line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter is the boundary followed by "--".
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        }
        if (!postParams.isEmpty()) {
            // Unlike the multipart branch, keys are URL-encoded here too; a null value becomes
            // empty, so {q: [null]} gives "q=".
            putDefaultProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String[]> entry : postParams.entrySet()) {
                for (String value : entry.getValue()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                }
            }
            return sb.toString().getBytes("UTF-8");
        }
        // Null means no body, so the connections send neither output nor Content-Length.
        return null;
    }

    private void putDefaultProperty(String key, String value) {
        // Fills the header only when it is absent or set to null, so a caller's own Content-Type
        // is kept.
        if (properties.get(key) == null) {
            properties.put(key, value);
        }
    }

    private void writePartHead(ByteArrayOutputStream out, String name, String fileName) throws IOException {
        // A file part adds a filename and a generic binary content type; the trailing blank line
        // separates the part headers from the content.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
        if (fileName != null) {
            head += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
        }
        out.write((head + "\r\n\r\n").getBytes("UTF-8"));
    }
}
