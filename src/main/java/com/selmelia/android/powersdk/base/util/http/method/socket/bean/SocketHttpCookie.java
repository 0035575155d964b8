/*
 * Parses one Set-Cookie header value into a name, a value and a map of attributes keyed by
 * lower-case name.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Set-Cookie 响应头解析出的 cookie：名称、值和属性（Domain、Path、Max-Age 等，属性名小写）
 */
public class SocketHttpCookie {

    private String name;

    private String value;

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    /**
     * 例："a=1; Path=/; HttpOnly" → name "a"，value "1"，属性 path "/"、httponly ""
     */
    public static SocketHttpCookie parseCookie(String setCookie) {
        SocketHttpCookie cookie = new SocketHttpCookie();
        // The first ';'-separated item is the name=value pair, and each later item is an
        // attribute.
        String[] items = setCookie.split(";");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            int index = item.indexOf('=');
            // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; an item without
            // '=' becomes a key with value "".
            String key = index < 0 ? item : item.substring(0, index).trim();
            String val = index < 0 ? "" : item.substring(index + 1).trim();
            if (i == 0) {
                cookie.name = key;
                cookie.value = val;
            } else if (key.length() > 0) {
                cookie.attributes.put(key.toLowerCase(), val);
            }
        }
        return cookie;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getAttribute(String key) {
        // The lookup key is lower-cased to match how parseCookie stores attributes, so
        // getAttribute("Path") finds "path".
        return attributes.get(key.toLowerCase());
    }
}
