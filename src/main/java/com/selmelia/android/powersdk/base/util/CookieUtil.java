package com.selmelia.android.powersdk.base.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selmelia.android.powersdk.base.util.http.method.socket.bean.SocketHttpCookie;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieUtil {
    /**
     * One year in milliseconds, 31,536,000,000. The L suffix keeps the product in long, because in
     * int it would overflow.
     */
    private static final long maxAge = 365L * 24 * 3600 * 1000;


    /**
     * 设置cookie
     * @param key
     * @param value
     * @param domain
     */
    public static void setCookie(String key, String value, String domain, Context context) {
        Date curdate = new Date();
        // Expiry is now plus one year. The other setCookie turns it back into seconds, giving a
        // Max-Age of about 31,536,000.
        curdate.setTime(curdate.getTime() + CookieUtil.maxAge);

        setCookie(key, value, curdate, domain, context);
    }


    /**
     * 设置cookie
     * @param key
     * @param value
     * @param date
     * @param domain
     */
    public static void setCookie(String key, String value, Date date, String domain, Context context) {
        PWRLogUtil.debug(">>>>>CookieUtil", "key=" + key + ";domain=" + domain + ";context=" + context);
        CookieManager cookieManager = null;
        // A blank domain is replaced by "" so the prefix checks below have a string to work on.
        domain = PwrValidateUtil.isBlank(domain) ? "":domain;
        if(domain.indexOf("http://") == 0){
            domain = domain.substring(7);
        }else if(domain.indexOf("https://") == 0){
            domain = domain.substring(8);
        }

        if(context != null){
            CookieSyncManager.createInstance(context);
        }

        cookieManager = CookieManager.getInstance();

        String maxage = "";
        // Max-Age is in seconds: a date 90,000 ms ahead gives 90, a past date gives -1, and a null
        // date leaves Max-Age out.
        if (date != null) {
            long now = new Date().getTime();
            long maxAge = date.getTime() - now;
            if (maxAge >= 0) {
                maxage = ";Max-Age=" + maxAge / 1000;
            } else {
                maxage = ";Max-Age=-1";
            }
        }
        String cookieVal;
        // For key "a", value "1", domain "x.y" and one year, this builds
        // "a=1;Max-Age=31535999;Domain=x.y;Path=/" or a value within a second of that.
        cookieVal = key + "=" + value + maxage +";Domain=" + domain +";Path=/";

        // 设置可以被覆盖
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(domain, cookieVal);
        // Flushes the change through CookieSyncManager, which needs createInstance to have run at
        // least once in the process.
        CookieSyncManager.getInstance().sync();

    }


    /**
     * 获取自定cookie
     * @param key
     * @param domain
     * @param context
     * @return
     */
    public static String getLastCookie(String key, String domain, Context context) {
        // A null domain returns null before CookieManager is touched.
        if(domain == null){
            return null;
        }
        String value = null;
        CookieManager cookieManager = null;
        if(context != null){
            CookieSyncManager.createInstance(context);
        }

        cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(domain);
        if(cookie == null){
            return null;
        }
        String[] cookies = cookie.split(";");

        // Adding "=" makes the prefix test match whole names, so key "id" does not match "idx=5".
        key = key + "=";
        // The loop does not break, so with duplicate names the last match wins. The value runs from
        // the first "=", so "a=x=y" gives "x=y". An empty value such as "a=" is skipped.
        for (String cookieStr : cookies) {
            // Trimming drops the space after each ";" in the header, so names after the first
            // still match at index 0.
            if (cookieStr.trim().indexOf(key) == 0) {
                if(cookieStr.split("=", 2)[1].length() > 0){
                    value = cookieStr.split("=", 2)[1];
                }
            }
        }

        return value;
    }

    /**
     * 获取所有的cookie
     * @param domain
     * @param context
     * @return
     */
    public static String getAllCookies(String domain, Context context){
        if(context != null){
            CookieSyncManager.createInstance(context);
        }
        CookieManager manager = CookieManager.getInstance();

        // getCookie returns null when the domain has no cookies, and uniqueCookies passes that
        // null through.
        String cookies = manager.getCookie(domain);

        // cookie唯一化,避免重复
        cookies = uniqueCookies(cookies);

        return cookies;
    }


    /**
     * 去掉cookie中重复属性,以最后一个属性值为准
     * @param cookies
     * @return
     */
    public static String uniqueCookies(String cookies){
        if(cookies == null){
            return null;
        }

        Map<String, String> cookieMap = new HashMap<String, String>();

        String[] cookiesArr = cookies.split(";");
        for(String cookieStr : cookiesArr){
            // The map is keyed by trimmed name, so a later pair replaces an earlier one: "a=1;
            // b=2; a=3" keeps only the " a=3" piece.
            cookieMap.put(cookieStr.split("=")[0].trim(), cookieStr + "; ");
        }

        StringBuffer sb = new StringBuffer();

        if(!PwrValidateUtil.isEmpty(cookieMap)){

            // HashMap order is unspecified, so names may come out in a different order than they
            // went in. Each piece keeps its original text and ends with "; ".
            for(String value : cookieMap.values()){
                sb.append(value);
            }

            return sb.toString();
        }

        return null;


    }

    /**
     * 删除所有cookie
     */
    public static void removeAllCookie(){
        // Clears the cookies of every domain, not just one, and does not call sync as the other
        // writers do.
        CookieManager manager = CookieManager.getInstance();

        manager.removeAllCookie();
    }

    /**
     * 移除当前cookie项
     * @param name
     * @param domain
     */
    public static void removeCookie(String name, String domain,Context context){
        // domain must be non-null here, because it is used directly without the blank check that
        // setCookie makes.
        if(domain.indexOf("http://") == 0){
            domain = domain.substring(7);
        }else if(domain.indexOf("https://") == 0){
            domain = domain.substring(8);
        }
        if(context != null){
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookieVal;
        // Writes the cookie again with an empty value and Max-Age=-1, using the same Domain and
        // Path that setCookie uses, so it matches the stored entry; a non-positive Max-Age makes
        // the store drop it.
        cookieVal = name + "=;Max-Age=-1;Domain=" + domain +";Path=/";
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, cookieVal);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 复制cookie,指定参数不进行复制
     * @param fromDomain 源域名
     * @param toDomain   目标域名
     */
    public static void copyCookies(String fromDomain, String toDomain, Context context) {
        copyCookie(false, fromDomain, toDomain,context);
    }

    /**
     * 复制cookie
     * @param fromDomain 源域名
     * @param toDomain   目标域名
     */
    public static void copyCookiesWithRequestId(String fromDomain, String toDomain, Context context) {
        copyCookie(true, fromDomain, toDomain,context);
    }

    /**
     * 复制cookie
     * @param isCopyRequest 是否复制request-id
     * @param fromDomain 源域名
     * @param toDomain   目标域名
     */
    private static void copyCookie(boolean isCopyRequest, String fromDomain, String toDomain, Context context) {
        // A blank source or target, or no cookies at the source, ends the copy with nothing
        // written.
        if (PwrValidateUtil.isBlank(fromDomain) || PwrValidateUtil.isBlank(toDomain)) {
            return;
        }

        String cookies = CookieUtil.getAllCookies(fromDomain,context);
        if (PwrValidateUtil.isBlank(cookies)) {
            return;
        }

        PWRLogUtil.debug(">>>>>CookieUtil copy", "************");

        // Values run from their first "=" and pairs without a value are skipped. Each copied
        // cookie gets the one-year expiry from setCookie.
        String[] cookieArr = cookies.split(";");
        for (String cookie : cookieArr) {
            String[] keyValArr = cookie.split("=", 2);
            if (keyValArr.length < 2 || keyValArr[0] == null || keyValArr[1].isEmpty()) {

            } else {
                String key = keyValArr[0].trim();
                String val = keyValArr[1].trim();
                if (isCopyRequest) {
                    CookieUtil.setCookie(key, val, toDomain,context);
                } else {
                    // The plain copy skips only the cookie whose trimmed name is exactly
                    // "request-id". copyCookiesWithRequestId copies that cookie too.
                    if (!"request-id".equals(key)) {
                        CookieUtil.setCookie(key, val, toDomain,context);
                    }
                }
            }
        }
    }

    /**
     * 保存http所有cookie
     */
    public static void saveHttpCookies(List<String> cookies){
        // An empty list does nothing. Otherwise each raw header string goes to
        // SocketHttpCookie.parseCookie, in list order.
        if (PwrValidateUtil.isEmpty(cookies)) {
            return;
        }

        PWRLogUtil.debug(">>>>>CookieUtil save", "************");

        for(String cookie: cookies){
            SocketHttpCookie.parseCookie(cookie);

        }
    }
}
