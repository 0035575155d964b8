/*
 * Converts JSON between fastjson types, org.json types, string maps and string or object arrays.
 * The string parsers return null for null or empty text instead of throwing, while the two
 * parseToMap overloads that take an object, one for each library, expect a non-null object. extend
 * merges one org.json object into another, descending into nested objects.
 */
package com.selmelia.android.powersdk.base.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 名称：PwrJsonUtil<br>
 * 描述：JSON数据处理类<br>
 *
 */
public class PwrJsonUtil {

    /**
     * 功能描述:获取json中对应元素的值，如果值为null的，则返回""字符串
     * @param jo
     * @param name
     * @return
     */
    public static String getNotNullString(JSONObject jo, String name) {
        // A null object gives "" just like a missing or null value, so callers cannot tell these
        // cases apart.
        if(jo == null) {
            return "";
        }

        String value = jo.getString(name);

        return value == null ? "" : value;
    }

    /**
     * 先将JSONArray转为JSON字符串,然后再从JSONArray直接转换所有类型的List集合
     *
     * @param jsonArray
     * @return
     */
    public static List<String> getListFromJsonArray(JSONArray jsonArray) {
        // A null array gives an immutable empty list. Otherwise the array is round-tripped through
        // its JSON text so fastjson converts each element to String.
        if (jsonArray == null) {
            return Collections.emptyList();
        }
        return JSON.parseArray(jsonArray.toJSONString(), String.class);
    }

    /**
     * 将json字符串缓存封装成JSONObject对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static org.json.JSONObject parseJson(String json) throws org.json.JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // The cast throws ClassCastException when the top-level value is not an object; for
            // example "[1]" yields a JSONArray. Malformed text throws JSONException.
            return (org.json.JSONObject) new JSONTokener(json).nextValue();
        }
    }

    /**
     * 将json字符串缓存封装成JSONArray对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static org.json.JSONArray parseJsonArray(String json) throws org.json.JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // Same as parseJson but for arrays: text such as "{}" yields a JSONObject and fails
            // the cast.
            return (org.json.JSONArray) new JSONTokener(json).nextValue();
        }
    }

    /**
     * 将json字符串转换为Map对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static Map<String, String> parseToMap(String json) throws org.json.JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return parseToMap(new org.json.JSONObject(json));
        }
    }

    /**
     * 将JSONObject对象转换为Map对象
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static Map<String, String> parseToMap(org.json.JSONObject jsonObject) throws org.json.JSONException {
        Iterator<String> iterator = jsonObject.keys();
        Map<String, String> map = new HashMap<String, String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // org.json getString turns non-string values into text, so 1 is stored as "1" and a
            // nested object as its JSON text.
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    /**
     * 将JSONObject对象转换为Map对象
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static Map<String, String> parseToMap(com.alibaba.fastjson.JSONObject jsonObject) throws com.alibaba.fastjson.JSONException {
        Set<String> keySet = jsonObject.keySet();
        Iterator<String> iterator = keySet.iterator();
        Map<String, String> map = new HashMap<String, String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // fastjson getString returns null for a null value, so the map can hold null values.
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    /**
     * Copies every key from "from" into "to", overwriting, except where both sides hold an object
     * at that key; those are merged recursively. For example, {"a":{"x":1},"b":2} merged into
     * {"a":{"y":3}} gives {"a":{"y":3,"x":1},"b":2}. "to" is changed in place, and when it has no
     * object at a key, the nested object instance from "from" is stored as is.
     */
    public static void extend(org.json.JSONObject from, org.json.JSONObject to)
            throws JSONException {
        Iterator<String> keyIterator = from.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            org.json.JSONObject nextFrom = from.optJSONObject(key);
            if (nextFrom != null) {
                org.json.JSONObject nextTo = to.optJSONObject(key);
                if (nextTo == null) {
                    to.put(key, from.get(key));
                } else {
                    extend(from.optJSONObject(key), nextTo);
                }
            } else {
                to.put(key, from.get(key));
            }
        }
    }

    public static String[] jsonArr2StringArr(org.json.JSONArray jsonArr) {
        // When PwrValidateUtil.isEmpty holds, the result is null rather than an empty array.
        if (PwrValidateUtil.isEmpty(jsonArr)) {
            return null;
        }

        String[] strs = new String[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++){
            // optString gives text for any element, so 3 becomes "3".
            strs[i] = jsonArr.optString(i);
        }

        return strs;
    }

    public static List<org.json.JSONObject> jsonArr2List(org.json.JSONArray jsonArr) {
        if (PwrValidateUtil.isEmpty(jsonArr)) {
            return null;
        }

        List<org.json.JSONObject> list = new ArrayList<org.json.JSONObject>();
        for (int i = 0; i < jsonArr.length(); i++){
            // optJSONObject gives null for an element that is not an object, so the list keeps the
            // array's length and indexes but may contain nulls.
            list.add(jsonArr.optJSONObject(i));
        }

        return list;
    }
}
