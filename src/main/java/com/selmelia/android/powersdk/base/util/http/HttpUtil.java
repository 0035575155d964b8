/*
 * Single entry point for downloads and JSON posts that picks a transport per URL. Socket-based
 * calls are used when HttpDNSUtil reports HTTP DNS for the URL's host, and HttpURLConnection calls
 * otherwise.
 */
package com.selmelia.android.powersdk.base.util.http;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.util.http.method.HttpURLConnectionUtil;
import com.selmelia.android.powersdk.base.util.http.method.SocketHttpConnectionUtil;

public class HttpUtil {

    /**
     * 下载文件
     *
     * @param uri          文件请求地址
     * @param relativePath 文件保存相对路径
     */
    public static String downLoadFile(String uri, String relativePath) throws Exception {
        // The same check is repeated for each call, so a host's route follows the current state of
        // the flag and host map.
        if (HttpDNSUtil.isOpenHttpDNS(uri)) {
            return SocketHttpConnectionUtil.downLoadFile(uri, relativePath);
        } else {
            return HttpURLConnectionUtil.downLoadFile(uri, relativePath);
        }
    }

    public static String post(String uri, JSONObject param) throws Exception {
        if (HttpDNSUtil.isOpenHttpDNS(uri)) {
            return SocketHttpConnectionUtil.post(uri, param);
        } else {
            return HttpURLConnectionUtil.post(uri, param);
        }
    }
}
