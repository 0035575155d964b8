/*
 * String helpers that turn URLs into scheme-plus-host prefixes, pull out hosts, paths, extensions
 * and query parameters, and append parameters. The host-oriented methods lowercase with the
 * default locale and return an empty string for blank input. getDomain and formatDomain cut at the
 * first slash after the scheme and then at the first question mark. createUrl builds on getDomain,
 * and getFileExt and matchSuffix build on getRelativeUrl.
 */
package com.selmelia.android.powersdk.base.util;

import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlUtil {
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";
    public static final String SLASH = "/";

    public static String getDomain(String url, boolean ishttps){
        if(PwrValidateUtil.isBlank(url)){
            return "";
        }
        url = url.toLowerCase(Locale.getDefault());
        if(!url.startsWith(HTTP) && !url.startsWith(HTTPS)){
            if(ishttps){
                url = HTTPS + url;
            }else{
                url = HTTP + url;
            }
        }
        int end = url.indexOf("/", 8);
        if(end>0){
            url = url.substring(0, end);
        }
        end = url.indexOf("?");
        if(end>0){
            url = url.substring(0, end);
        }
        return url;
    }

    public static String getDomain(String url){
        return getDomain(url, false);
    }

    /**
     * The http prefix is added only so java.net.URL can parse the string, and getHost drops
     * scheme, port and path. If parsing throws, the lowercased input is returned unchanged.
     */
    public static String getJustDomain(String url){
        if(PwrValidateUtil.isBlank(url)){
            return "";
        }
        url = url.toLowerCase(Locale.getDefault());
        String fullUrl = url;
        if(!url.startsWith(HTTP) && !url.startsWith(HTTPS)){
            fullUrl = HTTP + url;
        }
        try {
            URL aURL = new URL(fullUrl);
            url = aURL.getHost();
        } catch (Exception e) {
        }
        return url;
    }

    public static String getHttpsDomain(String url){
        return formatDomain(url, true);
    }

    public static String getHttpDomain(String url){
        return formatDomain(url, false);
    }

    public static String formatDomain(String url, boolean ishttps){
        if(PwrValidateUtil.isBlank(url)){
            return "";
        }
        url = url.toLowerCase(Locale.getDefault());
        if(url.startsWith(HTTP)){
            url = url.substring(HTTP.length());
        }else if(url.startsWith(HTTPS)){
            url = url.substring(HTTPS.length());
        }
        if(ishttps){
            url = HTTPS+url;
        }else {
            url = HTTP+url;
        }
        int end = url.indexOf("/", 8);
        if(end>0){
            url = url.substring(0, end);
        }
        end = url.indexOf("?");
        if(end>0){
            url = url.substring(0, end);
        }
        return url;
    }

    /**
     * params is appended as given, without encoding. url must be non-null, because indexOf is
     * called on it directly.
     */
    public static String addParams(String url, String params){
        //判断是否存在参数
        if(url.indexOf("?") >= 0){
            if (url.endsWith("?")) {
                return url+params;
            } else {
                return url+"&"+params;
            }
        }else{
            return url+"?"+params;
        }
    }

    public static String createUrl(String domain, String page){
        domain = getDomain(domain);
        if(page==null){
            return domain;
        }
        if(!page.startsWith("/")){
            domain +="/";
        }
        return domain+page;
    }

    public static String getParamsString(String url) {
        if (!PwrValidateUtil.isBlank(url)) {
            int start = url.indexOf("?");
            // The test is start>0, so a string beginning with "?" yields "".
            if(start>0){
                return url.substring(start + 1);
            }
        }
        return "";
    }

    /**
     * Without a "?", the whole string is treated as the query. Pairs split only at the first "=",
     * so "a.do?x=1&y=b=c" gives {x=1, y=b=c}. Items with no "=" are dropped, and a repeated key
     * keeps its last value.
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (!PwrValidateUtil.isBlank(url)) {
            int start = url.indexOf("?");
            if(start>0){
                url = url.substring(start + 1);
            }
            String[] array = url.split("&");
            if (array != null && array.length > 0) {
                for (String param : array) {
                    if (param != null) {
                        String[] paramArray = param.split("=", 2);
                        if (paramArray.length >= 2) {
                            params.put(paramArray[0], paramArray[1]);
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * getParams always returns a map, so the result is null only when the key is absent.
     */
    public static String getParamByKey(String key, String url){
        Map<String, String> params = getParams(url);
        if(params!=null){
            return params.get(key);
        }
        return null;
    }

    /**
     * The "http" check is case-sensitive. Absolute URLs yield only the path, with no query. If the
     * URL cannot be parsed, the full input is returned with its query.
     */
    public static String getRelativeUrl(String url) {
        if (PwrValidateUtil.isBlank(url)) {
            return url;
        }
        if (url.startsWith("http")) {
            try {
                URL aURL = new URL(url);
                return aURL.getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            int start = url.indexOf("?");
            if (start == -1) {
                return url;
            }
            return url.substring(0, start);
        }
        return url;
    }

    public static String getFileExt(String url) {
        url = getRelativeUrl(url);
        if (PwrValidateUtil.isBlank(url)) {
            return url;
        }
        // Takes everything after the first dot following the last slash, so "/img/a.tar.gz" gives
        // "tar.gz". With no such dot, the whole path is returned.
        int start = url.indexOf(".", url.lastIndexOf("/"));
        if (start >= 0) {
            url = url.substring(start + 1);
        }
        return url;
    }

    public static boolean isHttps(String url){
        if(PwrValidateUtil.isBlank(url)){
            return false;
        }
        return url.toLowerCase(Locale.getDefault()).trim().startsWith(HTTPS);
    }

    public static boolean isHttp(String url){
        if(PwrValidateUtil.isBlank(url)){
            return false;
        }
        return url.toLowerCase(Locale.getDefault()).trim().startsWith(HTTP);
    }

    /**
     * Strips only the scheme, so the path and query remain, lowercased.
     */
    public static String getHost(String url){
        if(PwrValidateUtil.isBlank(url)){
            return "";
        }
        url = url.toLowerCase(Locale.getDefault());
        if(url.startsWith(HTTP)){
            url = url.substring(HTTP.length());
        }else if(url.startsWith(HTTPS)){
            url = url.substring(HTTPS.length());
        }
        return url;
    }

    public static boolean matchSuffix(String url) {
        String path = getRelativeUrl(url);
        // Requires an index above 0, so a path that starts with ".htm" or ".do" does not match.
        return path.indexOf(".htm") > 0 || path.indexOf(".do") > 0;
    }
}
