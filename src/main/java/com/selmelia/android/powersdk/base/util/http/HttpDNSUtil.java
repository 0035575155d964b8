/*
 * Holds a static host-to-URL map and a flag. A URL counts as using HTTP DNS only when the flag is
 * set and its getJustDomain host has an entry.
 */
package com.selmelia.android.powersdk.base.util.http;

import com.selmelia.android.powersdk.base.util.UrlUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpDNSUtil {
    private static Map<String, URL> hostMap = new HashMap<String, URL>();
    private static boolean openHttpDNS = false;

    public static URL getIpAndPort(String url){
        return hostMap.get(UrlUtil.getJustDomain(url));
    }

    public static boolean isOpenHttpDNS(String url){
        return openHttpDNS && getIpAndPort(url) != null;
    }
}
