/*
 * Encodes a parameter map as a query string and hands it to UrlUtil.addParams to join onto a URL.
 */
package com.selmelia.android.powersdk.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PwrStringUtils {

    /**
     * 把参数编码后拼到 url 上，如 a?x=1 加 {y: "b c"} 得 a?x=1&y=b+c
     */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only values pass through URLEncoder; keys are appended as given, in the map's
                // own iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes an empty string, so {y: null} yields "y=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked because every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
        // An empty map returns the url unchanged, without calling UrlUtil.
        return sb.length() == 0 ? url : UrlUtil.addParams(url, sb.toString());
    }
}
