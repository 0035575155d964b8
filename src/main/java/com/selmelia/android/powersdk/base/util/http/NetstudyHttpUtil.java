/*
 * Sends a request by wrapping the caller's JSON in an envelope and posting it through HttpUtil.
 * The envelope carries the domain's cookies, a redirect flag, the WebView user agent and, when a
 * user is logged in, the mobile cookie as Authorization. postForm parses the returned text into
 * JSON, and post returns the raw text.
 */
package com.selmelia.android.powersdk.base.util.http;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.util.CookieUtil;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.UrlUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

public class NetstudyHttpUtil {
    public static JSONObject postForm(String uri, JSONObject jsonObject,
                                      Context context, boolean canRedirect) throws Exception {
        // Blank responses become null rather than a parse error. Parse failures are logged with
        // the URL and body, then rethrown.
        String result = post(uri, jsonObject, context, canRedirect);
        if (PwrValidateUtil.isBlank(result)) {
            return null;
        }
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(result);
        } catch (Exception e) {
            String msg = "";
            msg += "url:" + uri + "\n";
            msg += "content:" + result + "\n";
            msg += "error:" + e.getMessage();
            PWRLogUtil.error(msg);
            throw e;
        }
        return json;
    }

    public static String post(String uri, JSONObject jsonObject,
                              final Context context, boolean canRedirect) throws Exception {
        // The "__data" marker goes into the query string when there is no body, and into the body
        // otherwise. This mutates the caller's JSONObject.
        if (jsonObject == null) {
            uri = UrlUtil.addParams(uri, "__data=true");
        } else {
            jsonObject.put("__data", "true");
        }

        JSONObject requestJson = new JSONObject();
        requestJson.put("data", jsonObject);
        requestJson.put("cookie",
                CookieUtil.getAllCookies(UrlUtil.getDomain(uri), context));
        requestJson.put("canReturnCookies", true);
        requestJson.put("canRedirect", canRedirect);
        requestJson.put("userAgent", PwrEnvConfigManager.getInstance()
                .getWebViewUserAgent());
        String appMac = "";
        requestJson.put("appMac", appMac);
        String mcookie = "";
        PwrLoginedUser user = LoginedUserUtils.getLoginedUser(PWRContextUtil
                .getApplication());
        if (user != null) {
            mcookie = user.getMobileCookie();
        }
        if (!PwrValidateUtil.isBlank(mcookie)) {
            requestJson.put("Authorization", mcookie);
        }

        String result = HttpUtil.post(uri, requestJson);

        // Reads the status from the request envelope. fastjson's getIntValue returns 0 for a
        // missing key, which keeps the result.
        int statusCode = requestJson.getIntValue("statusCode");
        // Only an Activity context drops the body on a 301 or 302; other contexts receive it
        // unchanged.
        if (context != null && context instanceof Activity) {
            // 301/302 重定向时不返回结果
            if (statusCode == 301
                    || statusCode == 302) {
                result = null;
            }
        }

        return result;
    }
}
