/*
 * Performs blocking HTTP requests through URLHttpConnection and uses one fastjson JSONObject both
 * for the request options and for the results written back. downLoadFile builds such an object
 * with stored cookies and redirects turned on. It then hands getStream a callback that copies the
 * response body into a temporary file and renames it. getStream and post set the cookie,
 * user-agent, App-Mac and Authorization headers, connect, and record the status code in the same
 * object. Each follows 301 and 302 by calling itself with the trimmed object, and post also
 * encodes form fields or a raw body and returns a 200 body as text.
 */
package com.selmelia.android.powersdk.base.util.http.method;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.util.CookieUtil;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.UrlUtil;
import com.selmelia.android.powersdk.base.util.http.HttpUtilException;
import com.selmelia.android.powersdk.base.util.http.method.connection.URLHttpConnection;
import com.selmelia.android.powersdk.base.util.http.method.connection.request.URLHttpRequest;
import com.selmelia.android.powersdk.base.util.http.method.connection.response.URLHttpResponse;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.monitor.PWRMonitorUtil;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PWRDateUtil;
import com.selmelia.android.powersdk.component.util.PWRFileUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Has only static methods and no fields; every call opens its own connection and closes it in a
 * finally block before returning.
 */
public class HttpURLConnectionUtil {

    /**
     * Receives the response body stream from getStream; the stream is only usable during run,
     * because getStream closes the connection as soon as run returns or throws.
     */
    public interface InputStreamCallBack {
        void run(InputStream is) throws Exception;
    }

    /**
     * Downloads url into a uniquely named temporary file and returns the absolute path of that
     * file after PWRFileUtil.rename applies fileNameTemplate. The path leaves the anonymous
     * callback through the final StringBuffer, so if external storage is not mounted nothing is
     * written and an empty string is returned. A 301 or 302 is followed because canRedirect is
     * true, and a 4xx or 5xx surfaces as HttpUtilException from getStream.
     */
    public static String downLoadFile(String url, final String fileNameTemplate) throws Exception {
        JSONObject json = new JSONObject();
        String domain = UrlUtil.getDomain(url);
        String cookie = CookieUtil.getAllCookies(domain, PWRContextUtil.getApplication());
        // The stored cookies of the domain are sent explicitly; on a redirect getStream drops this
        // entry and rebuilds the header from the stored cookies of the new URL's domain.
        json.put("cookie", cookie);
        try {
            json.put("canReturnCookies", false);
            json.put("canRedirect", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final StringBuffer result = new StringBuffer();
        getStream(url, json, new InputStreamCallBack() {
            @Override
            public void run(InputStream is) throws Exception {
                FileOutputStream os = null;
                String absoluteFile = null;
                try {
                    PWRLogUtil.debug(">>>>download", "write start" + PWRDateUtil.getYYYYMMdd("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // A random UUID name keeps concurrent downloads from sharing a temp file;
                        // the final name comes only from the rename below, after the whole body
                        // has been written.
                        absoluteFile = PWRFileUtil.BASE_DIR + "/temp/" + UUID.randomUUID();
                        File tempFile = new File(absoluteFile);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        File dirFile = tempFile.getParentFile();
                        // Creates the temp directory on first use; if that fails, opening the
                        // FileOutputStream throws a FileNotFoundException, which is an IOException
                        // and so reaches the catch below.
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        os = new FileOutputStream(tempFile);
                        int bytesRead = 0;
                        byte[] buffer = new byte[2048];
                        // With a 2048-byte buffer a blocking read returns at least one byte or -1,
                        // so the > 0 test ends the loop only at the end of the data.
                        while ((bytesRead = is.read(buffer)) > 0) {
                            os.write(buffer, 0, bytesRead);
                        }
                        // The path appended to the result is that of the renamed file, not the
                        // UUID temp name.
                        File file = PWRFileUtil.rename(tempFile, fileNameTemplate);
                        result.append(file.getAbsolutePath());
                        os.close();
                        os = null;
                    }
                } catch (IOException e) {
                    // Only an IOException triggers cleanup: the stream is closed, the partial temp
                    // file is deleted, and the original exception is rethrown so getStream logs it
                    // and closes the connection.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception es) {
                            Log.e("zzzzz", "downLoadFile  run: " + es.getMessage());
                        }
                        os = null;
                    }
                    if (absoluteFile != null && absoluteFile.length() > 0) {
                        try {
                            PWRFileUtil.deleteFile(absoluteFile);
                        } catch (Exception ef) {
                            Log.e("zzzzz", "downLoadFile  run1: " + ef.getMessage());
                        }
                    }
                    Log.e("zzzzz", "downLoadFile  run2: " + e.getMessage());
                    throw e;
                }
            }
        });
        return result.toString();
    }

    /**
     * Opens url and, for a status below 400 other than 301 and 302, passes the body stream to
     * callBack. json supplies the options, with canRedirect defaulting to true and
     * canReturnCookies to false, and it also receives results: statusCode after connecting,
     * returnCookies as an empty map when requested, and location for a redirect that is not
     * followed.
     */
    public static void getStream(String url, JSONObject json, InputStreamCallBack callBack) throws Exception {
        String cookie = PwrJsonUtil.getNotNullString(json, "cookie");
        String userAgent = PwrJsonUtil.getNotNullString(json, "userAgent");
        String appMac = PwrJsonUtil.getNotNullString(json, "appMac");
        String authorization = PwrJsonUtil.getNotNullString(json, "Authorization");
        Boolean canRedirect = json.getBoolean("canRedirect");
        if (canRedirect == null) {
            canRedirect = true;
        }
        Boolean canReturnCookies = json.getBoolean("canReturnCookies");
        if (canReturnCookies == null) {
            canReturnCookies = false;
        }
        URLHttpConnection conn = null;
        try {
            conn = new URLHttpConnection(url);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();
            // A blank cookie entry falls back to all stored cookies of the URL's domain, so a
            // caller passes a cookie only to override the store; the Cookie header is set in both
            // cases.
            if (PwrValidateUtil.isBlank(cookie)) {
                cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(url), PWRContextUtil.getApplication());
            }
            request.setRequestProperty("Cookie", cookie);
            // canRedirect is handed to the connection and also decides the manual 301/302 handling
            // below.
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

            // 链接服务器
            PWRMonitorUtil.write("HttpURLConnectionUtil->getStream()->conn.connect()_start");
            conn.connect();

            PWRMonitorUtil.write("HttpURLConnectionUtil->getStream()->conn.connect()_success");

            int responseCode = response.getResponseCode();

            // Only an empty map is stored here; this method copies no response cookies into it.
            if (canReturnCookies) {
                json.put("returnCookies", new HashMap<String, String>());
            }
            json.put("statusCode", responseCode);

            // The redirect is followed by recursing with the same json after dropping "cookie",
            // and "Authorization" too when the new URL is on another host. The cookie header for
            // the new URL is then rebuilt from the stored cookies of its domain. Without redirects,
            // only "location" is recorded, the callback is not called, and the method returns
            // normally.
            if (responseCode == 302 || responseCode == 301) {
                if (canRedirect) {
                    if (json.getString("cookie") != null) {
                        json.remove("cookie");
                    }

                    String newUrl = response.getHeaderField("Location");
                    if (!UrlUtil.getJustDomain(newUrl).equals(UrlUtil.getJustDomain(url))) {
                        json.remove("Authorization");
                    }

                    // Each level of the recursion keeps its own connection open until the inner
                    // call returns, and each level's catch logs the same exception again before
                    // rethrowing it.
                    getStream(newUrl, json, callBack);
                    return;
                } else {
                    json.put("location", response.getHeaderField("Location"));
                }
            } else if (responseCode >= 400) {
                // Any 4xx or 5xx aborts with HttpUtilException carrying the code; the catch logs
                // it and the finally block still closes the connection.
                PWRMonitorUtil.write("HttpURLConnectionUtil->getStream()->responseCode >= 400");
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            } else {

                // Every other code reaches the callback, including 200, 204 and any 3xx other than
                // 301 and 302. run must finish reading before it returns, because the finally
                // block closes the connection right after.
                callBack.run(response.getBodyInputStream());
                return;

            }
        } catch (Exception e) {
            PWRMonitorUtil.write("HttpURLConnectionUtil->getStream()->Exception：" + e.getMessage());
            throw e;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Sends a request built from json and returns the body text for 200, "login" for status 9001,
     * and null for an unfollowed 301/302 or any other code below 400. A followed redirect returns
     * whatever the call for the new location returns. It reads the same option keys as getStream
     * and writes statusCode, returnCookies, returnCakes, returnCookie, location and Authorization
     * back into json for the caller to inspect.
     */
    @SuppressWarnings("unchecked")
    public static String post(String url, JSONObject json) throws Exception {
        URLHttpConnection conn = null;
        BufferedReader reader = null;
        try {
            String cookie = PwrJsonUtil.getNotNullString(json, "cookie");
            String userAgent = PwrJsonUtil.getNotNullString(json, "userAgent");
            String appMac = PwrJsonUtil.getNotNullString(json, "appMac");
            String authorization = PwrJsonUtil.getNotNullString(json, "Authorization");
            Boolean canRedirect = json.getBoolean("canRedirect");
            if (canRedirect == null) {
                canRedirect = true;
            }
            Boolean canReturnCookies = json.getBoolean("canReturnCookies");
            if (canReturnCookies == null) {
                canReturnCookies = false;
            }
            PWRMonitorUtil.write("HttpURLConnectionUtil->post():" + url);
            conn = new URLHttpConnection(url);
            URLHttpRequest request = conn.getRequest();
            URLHttpResponse response = conn.getResponse();
            // Only a present data entry switches the method to POST; without it the connection
            // keeps its default method. A String is sent as the raw body; anything else must be a
            // JSONObject, whose entries become form parameters.
            Object data = json.get("data");
            if (data != null) {
                request.setRequestMethod("POST");
                if (data instanceof String) {
                    request.setHttpBody((String) data);
                } else {
                    JSONObject map = (JSONObject) data;
                    for (String key : map.keySet()) {
                        Object value = map.get(key);
                        // Null values are skipped entirely, so that key is not sent at all.
                        if (value != null) {
                            if (value instanceof String || value instanceof Integer || value instanceof Boolean || value instanceof Long
                                    || value instanceof Float || value instanceof Double) {
                                // Scalars go through map.getString, so an Integer 5 is sent as "5"
                                // and a Boolean true as "true".
                                request.setPostParams(key, map.getString(key));
                            } else if (value instanceof File) {
                                // A single File is wrapped in a one-element array so that both
                                // file cases use the same setPostParamsFile call.
                                request.setPostParamsFile(key, new File[] { (File) value });
                            } else if (value instanceof File[]) {
                                request.setPostParamsFile(key, (File[]) value);
                            } else if (value instanceof String[]) {
                                request.setPostParams(key, (String[]) value);
                            } else if (value instanceof JSONArray) {
                                JSONArray values = (JSONArray) value;
                                // An empty array is skipped without sending the key. The element
                                // type is judged from the first element only; for [1, 2] each
                                // element is converted with getString, giving the values "1" and
                                // "2".
                                if (values.size() > 0) {
                                    Object obj = values.get(0);
                                    if (obj instanceof String || obj instanceof Integer || obj instanceof Boolean || obj instanceof Long
                                            || obj instanceof Float || obj instanceof Double) {
                                        String[] params = new String[values.size()];
                                        for (int i = 0; i < values.size(); i++) {
                                            params[i] = values.getString(i);
                                        }
                                        request.setPostParams(key, params);
                                    } else {
                                        // An array whose first element is not a scalar is
                                        // rejected, and the message reports the class of the array
                                        // itself, not of its elements.
                                        throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + key + ",value.class:"
                                                + value.getClass().getName());
                                    }
                                }
                            } else {
                                throw new IOException("未知参数类型，如有需要添加完善HttpURLConnectionUtil类。key:" + key + ",value.class:"
                                        + value.getClass().getName());
                            }
                        }
                    }
                }
            }
            // sendType, when present, is forwarded as a request header of the same name.
            if (json.getString("sendType") != null) {
                request.setRequestProperty("sendType", json.getString("sendType"));
            }
            if (PwrValidateUtil.isBlank(cookie)) {
                cookie = CookieUtil.getAllCookies(UrlUtil.getDomain(url), PWRContextUtil.getApplication());
            }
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
            // 链接服务器
            PWRMonitorUtil.write("HttpURLConnectionUtil->post()->conn.connect()_start");
            conn.connect();
            PWRMonitorUtil.write("HttpURLConnectionUtil->post()->conn.connect()_end");
            int responseCode = response.getResponseCode();
            if (canReturnCookies) {
                json.put("returnCookies", new HashMap<String, String>());
            }
            // The Authorization, Set-Cake and Set-Cookie response headers are read as lists; the
            // latter two are stored under returnCakes and returnCookie for the caller to read
            // after the call.
            List<String> authorizationHeaders = response.getHeaderFields("Authorization");
            List<String> cakeHeaders = response.getHeaderFields("Set-Cake");
            List<String> cookieHeaders = response.getHeaderFields("Set-Cookie");
            json.put("returnCakes", cakeHeaders);
            json.put("returnCookie", cookieHeaders);
            // This overwrites the caller's "Authorization" entry with the first response header,
            // or "" if there is none. Because the same json is reused when following a redirect,
            // the redirected request sends this response value rather than the original one, and
            // sends none when the redirect leads to another host.
            json.put("Authorization", (PwrValidateUtil.isEmpty(authorizationHeaders) ? "" : authorizationHeaders.get(0)));
            json.put("statusCode", responseCode);

            String location = null;
            // With canRedirect the Location is only remembered here. It is followed further down,
            // because the 9001, >= 400 and 200 checks cannot match a 301 or 302.
            if (responseCode == 302 || responseCode == 301) {
                if (canRedirect) {
                    location = response.getHeaderField("Location");
                } else {
                    json.put("location", response.getHeaderField("Location"));
                    return null;
                }
            }

            // 9001 is tested before the >= 400 check, which would otherwise throw it as an error.
            if (responseCode == 9001) {// 登陆
                return "login";
            } else if (responseCode >= 400) {
                PWRMonitorUtil.write("HttpURLConnectionUtil->post()->responseCode >= 400");
                throw new HttpUtilException(responseCode + "报错！", responseCode);
            } else if (responseCode == 200) {
                // The body is decoded with the platform default charset and rejoined with "\n".
                // Because readLine strips each terminator, "a\r\nb\n" becomes "a\nb", and an empty
                // body makes the first readLine return null, which is returned as is.
                InputStreamReader isr = new InputStreamReader(response.getBodyInputStream());
                reader = new BufferedReader(isr);
                String ln = reader.readLine();
                while (true) {
                    String tmp = reader.readLine();
                    if (tmp == null) {
                        break;
                    }
                    ln += "\n" + tmp;
                }
                PWRMonitorUtil.write("HttpURLConnectionUtil->post()->result");
                return ln;
            } else if (!PwrValidateUtil.isBlank(location)) {
                if (json.getString("cookie") != null) {
                    json.remove("cookie");
                }
                if (json.get("data") != null) {
                    json.remove("data");
                }
                if (!UrlUtil.getJustDomain(location).equals(UrlUtil.getJustDomain(url))) {
                    json.remove("Authorization");
                }
                // Each level keeps its connection open until the call for the redirect target
                // returns, and its result is passed straight back.
                return post(location, json);
            }

            // Reached for codes below 400 other than 200, 301 and 302, and for a 301 or 302 whose
            // Location is blank.
            return null;
        } finally {
            // The reader exists only after a 200; it is closed before the connection, and any
            // failure while closing it is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.close();
            }
        }
    }
}
