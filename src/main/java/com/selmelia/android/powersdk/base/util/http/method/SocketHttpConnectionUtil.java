/*
 * Fetches resources over SocketHttpConnection, either saving a response body to a file under
 * PWRFileUtil.BASE_DIR or posting form or string data and returning the response text. Both
 * methods resolve the host through HttpDNSUtil, attach stored cookies for the URI's domain,
 * connect, then branch on the status code. Both follow 301/302 by calling themselves again with
 * the Location header. post uses the params JSONObject for input and for output, writing
 * statusCode, location and returnCookies back into it. Each call opens its own connection and
 * closes it in a finally block.
 */
package com.selmelia.android.powersdk.base.util.http.method;

import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.util.CookieUtil;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.UrlUtil;
import com.selmelia.android.powersdk.base.util.http.HttpDNSUtil;
import com.selmelia.android.powersdk.base.util.http.HttpUtilException;
import com.selmelia.android.powersdk.base.util.http.method.socket.SocketHttpConnection;
import com.selmelia.android.powersdk.base.util.http.method.socket.request.SocketHttpRequest;
import com.selmelia.android.powersdk.base.util.http.method.socket.response.SocketHttpResponse;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PWRFileUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

/**
 * Http请求工具,依赖SocketHttpConnection类。
 * 
 */
public class SocketHttpConnectionUtil {

    /**
     * 下载文件
     * 
     * @param uri
     * @param relativePath
     * @return 文件存储的绝对路径
     * @throws IOException
     */
    public static String downLoadFile(String uri, String relativePath) throws IOException {
        // Returns null before any network work when external storage is not mounted, so callers
        // must handle a null path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String savefile = relativePath;
        // A path not already under BASE_DIR gets it as a prefix: "a/b.apk" becomes BASE_DIR +
        // "a/b.apk", while an already prefixed path is kept as given.
        if (!savefile.startsWith(PWRFileUtil.BASE_DIR)) {
            savefile = PWRFileUtil.BASE_DIR + savefile;
        }
        SocketHttpConnection conn = new SocketHttpConnection(uri);
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // When HttpDNSUtil yields an address, its host and port replace those parsed from uri;
            // a null result keeps the original target.
            URL url = HttpDNSUtil.getIpAndPort(uri);
            if (url != null) {
                conn.setIp(url.getHost());
                conn.setPort(url.getPort());
            }
            SocketHttpRequest request = conn.getRequest();
            SocketHttpResponse response = conn.getResponse();
            // Headers must be set before connect(), which sends the request.
            request.setRequestProperty("Cookie", CookieUtil.getAllCookies(UrlUtil.getDomain(uri), PWRContextUtil.getApplication()));
            conn.connect();
            int statusCode = response.getResponseCode();
            // The redirect call gets the original relativePath, so the file is saved at the same
            // place whatever hop serves it; this connection is closed by the finally block after
            // that call returns.
            if (statusCode == 302 || statusCode == 301) {
                String location = response.getHeaderField("Location");
                return downLoadFile(new URL(new URL(uri), location).toString(), relativePath);
            }
            // Codes of 400 and above throw HttpUtilException carrying the code; any other
            // non-redirect code, such as 204, falls through and its body is saved.
            if (statusCode >= 400) {
                throw new HttpUtilException(statusCode + "报错！", statusCode);
            }

            inputStream = response.getBodyInputStream();

            File file = new File(savefile);
            // Any earlier file is removed so the result holds only this download.
            if (file.exists()) {
                file.delete();
            }
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int numRead = 0;
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((numRead = inputStream.read(b)) > 0) {
                fos.write(b, 0, numRead);
            }
            return file.getAbsolutePath();
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            // Each resource is closed in its own try, so a failing close does not stop the others
            // from closing.
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception e2) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (Exception e2) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e2) {
                }
            }
        }
    }

    /**
     * 参数是json类型。 post远程接口，并获取返回结果 如果请求成功，返回页面编码内容。 * 入参：cookie(字符串) ->
     * （加载在Cookie头中，为空时读取自动记录）userAgent(字符串) (加载在User-Agent头中)
     * canReturnCookies（为true时在 params 中 returnCookies 下放入一个Map） data (存储json的表单数据 或者是 字符串 字符串
     * 的话就以流的形式发送) sendType(字符串，加载在sendType头中)
     * 
     * @param uri       地址
     * @param params    参数
     * @return
     * @throws Exception
     */
    public static String post(String uri, JSONObject params) throws Exception {
        // These strings are tested with isBlank further down, so a missing or blank entry leaves
        // its header unset, and a blank cookie falls back to stored cookies.
        String cookie = PwrJsonUtil.getNotNullString(params, "cookie");
        String userAgent = PwrJsonUtil.getNotNullString(params, "userAgent");
        String appMac = PwrJsonUtil.getNotNullString(params, "appMac");
        String authorization = PwrJsonUtil.getNotNullString(params, "Authorization");
        // Absent flags default to canRedirect = true and canReturnCookies = false.
        Boolean canRedirect = params.getBoolean("canRedirect");
        if (canRedirect == null) {
            canRedirect = true;
        }
        Boolean canReturnCookies = params.getBoolean("canReturnCookies");
        if (canReturnCookies == null) {
            canReturnCookies = false;
        }
        SocketHttpConnection conn = null;
        BufferedReader in = null;
        try {
            conn = new SocketHttpConnection(uri);
            URL url = HttpDNSUtil.getIpAndPort(uri);
            if (url != null) {
                conn.setIp(url.getHost());
                conn.setPort(url.getPort());
            }
            SocketHttpRequest request = conn.getRequest();
            SocketHttpResponse response = conn.getResponse();
            request.setRequestMethod("POST");
            // A String in data is sent as the raw body; anything else is cast to JSONObject and
            // its entries become form fields.
            Object json = params.get("data");
            if (json != null) {
                if (json instanceof String) {
                    request.setHttpBody((String) json);
                }
                else {
                    JSONObject data = (JSONObject) json;
                    // String maps to one field, File to a one-element file array, and File[] and
                    // String[] pass through. A JSONArray of strings becomes a String[]. Null
                    // values and empty arrays are skipped; any other type throws IOException
                    // naming the key and class.
                    for (String key : data.keySet()) {
                        Object obj = data.get(key);
                        if (obj != null) {
                            if (obj instanceof String) {
                                // 拼字符串
                                String value = (String) obj;
                                request.setPostParams(key, value);
                            }
                            else if (obj instanceof File) {
                                request.setPostParamsFile(key, new File[] {(File) obj});
                            }
                            else if (obj instanceof File[]) {
                                request.setPostParamsFile(key, (File[]) obj);
                            }
                            else if (obj instanceof String[]) {
                                request.setPostParams(key, (String[]) obj);
                            }
                            else if (obj instanceof JSONArray) {
                                JSONArray arr = (JSONArray) obj;
                                if (arr != null && arr.size() > 0) {
                                    // Only the first element's type is checked; every element is
                                    // then read with getString, so ["a","b"] becomes {"a","b"}.
                                    if (arr.get(0) instanceof String) {
                                        String[] values = new String[arr.size()];
                                        for (int i = 0; i < arr.size(); i++) {
                                            values[i] = arr.getString(i);
                                        }
                                        request.setPostParams(key, values);
                                    }
                                    else {
                                        throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + key
                                                + ",value.class:" + obj.getClass().getName());
                                    }
                                }
                            }
                            else {
                                throw new IOException("未知参数类型，请检查书否存在bug。key:" + key + ",value.class:"
                                        + obj.getClass().getName());
                            }
                        }
                    }
                }
            }
            if (params.getString("sendType") != null) {
                request.setRequestProperty("sendType", params.getString("sendType"));
            }
            // 整理cookie信息
            if (PwrValidateUtil.isBlank(cookie)) {
                // 如果没有cookie信息，则读取自动记录。
                cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(uri), PWRContextUtil.getApplication());
            }
            // The Cookie header is always set, with the caller's value or the stored cookies.
            request.setRequestProperty("Cookie", cookie);
            conn.setAutoRedirect(canRedirect);
            if (!PwrValidateUtil.isBlank(userAgent)) {
                request.setRequestProperty("User-Agent", userAgent);
            }
            if (!PwrValidateUtil.isBlank(appMac)) {
                request.setRequestProperty("App-Mac", appMac);
            }
            if (!PwrValidateUtil.isBlank(authorization)) {
                request.setRequestProperty("Authorization", authorization);
            }
            
            conn.connect();
            int statusCode = response.getResponseCode();
            // These entries are written into the caller's params, so statusCode can be read even
            // when the method returns null.
            if (canReturnCookies) {
                params.put("returnCookies", new HashMap<String, String>());
            }
            params.put("statusCode", statusCode);
            String location = null;
            // With canRedirect the Location is kept for the recursive post below. Without it,
            // Location is stored under params "location" and null is returned.
            if (statusCode == 302 || statusCode == 301) {
                if (canRedirect) {
                    location = response.getHeaderField("Location");
                }
                else {
                    params.put("location", response.getHeaderField("Location"));
                    return null;
                }
            }
            // Code 9001 returns null before the 400-and-above check can throw.
            if (statusCode == 9001) {
                return null;
            }
            if (statusCode >= 400) {
                throw new HttpUtilException(statusCode + "报错！", statusCode);
            }
            else if (statusCode == 200) {
                // ok

                in = new BufferedReader(new InputStreamReader(response.getBodyInputStream()));
            }
            else if (!PwrValidateUtil.isBlank(location)) {
                // The recursive call reuses the same params, so data, headers and flags are sent
                // again and statusCode is overwritten by the last hop; only a Location on another
                // host loses the caller's cookie and Authorization. For example, a 302 with a
                // non-blank Location reaches here, because 302 is below 400 and is not 200.
                URI from = URI.create(uri);
                if (!from.getHost().equalsIgnoreCase(from.resolve(location).getHost())) {
                    params.remove("cookie");
                    params.remove("Authorization");
                }
                return post(location, params);
            }
            else {
                // Other codes, such as 204 or a redirect without a Location, give null.
                return null;
            }
            // Lines are rejoined with "\n", so "a\r\nb\n" becomes "a\nb". An empty body makes the
            // first readLine return null, and the method returns null.
            String res = in.readLine();
            String resTmp;
            while ((resTmp = in.readLine()) != null) {
                res += "\n" + resTmp;
            }
            return res;
        }
        catch (Exception e) {
            // Rethrown unchanged; the catch only lets the finally block close the reader and
            // connection.
            throw e;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                }
            }
            // The connection is closed after the reader that reads its body.
            if (conn != null) {
                conn.close();
            }
        }
    }

}
