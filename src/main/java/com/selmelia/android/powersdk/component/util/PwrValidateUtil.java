/*
 * Emptiness checks for strings, collections, maps and JSON arrays, plus a mainland mobile-number
 * check; every method treats null as empty or invalid.
 */
package com.selmelia.android.powersdk.component.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class PwrValidateUtil {

    //大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null、空串或只有空白字符都算空
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static boolean checkPhone(String phone) {
        // matches requires the whole string to fit, so "13812345678" passes while a leading space
        // or a 12th digit fails.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
