/*
 * Pins down how PwrJsonUtil converts between JSON text, fastjson objects and org.json arrays, and
 * what each helper returns for null, empty or mismatched input. Missing or null values come back
 * as empty text, null or an empty list, depending on the helper. Text of the wrong JSON shape is
 * not turned into null; it fails with a ClassCastException. The extend test fixes the merge rule:
 * objects present on both sides merge key by key, and any other value from the source replaces the
 * target's.
 */
package com.selmelia.android.powersdk.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class PwrJsonUtilTest {

    @Test
    public void missingValuesGiveEmptyTextOrNothing() throws Exception {
        assertEquals("", PwrJsonUtil.getNotNullString(null, "a"));
        // An explicit JSON null is handled like a missing key, so the result is "" rather than the
        // text "null".
        assertEquals("", PwrJsonUtil.getNotNullString(JSON.parseObject("{\"a\":null}"), "a"));
        assertEquals("1", PwrJsonUtil.getNotNullString(JSON.parseObject("{\"a\":1}"), "a"));
        assertTrue(PwrJsonUtil.getListFromJsonArray(null).isEmpty());
        assertEquals("b", PwrJsonUtil.getListFromJsonArray(JSON.parseArray("[\"a\",\"b\"]")).get(1));
        assertNull(PwrJsonUtil.parseJson(""));
        assertNull(PwrJsonUtil.parseJsonArray(null));
        // An empty org.json array gives null, not a zero-length String array.
        assertNull(PwrJsonUtil.jsonArr2StringArr(new JSONArray()));
        assertNull(PwrJsonUtil.jsonArr2List(null));
    }

    @Test
    public void textOfTheWrongKindFailsTheCast() {
        assertThrows(ClassCastException.class, () -> PwrJsonUtil.parseJson("[1]"));
        assertThrows(ClassCastException.class, () -> PwrJsonUtil.parseJsonArray("{}"));
    }

    @Test
    public void mapsAndArraysTurnValuesIntoText() throws Exception {
        Map<String, String> map = PwrJsonUtil.parseToMap("{\"a\":1,\"b\":\"x\"}");
        assertEquals("1", map.get("a"));
        assertEquals("x", map.get("b"));
        // The fastjson overload keeps a key whose value is null and maps it to null, so
        // containsKey is true while get returns null.
        Map<String, String> fast = PwrJsonUtil.parseToMap(JSON.parseObject("{\"a\":null}"));
        assertTrue(fast.containsKey("a"));
        assertNull(fast.get("a"));
        assertArrayEquals(new String[]{"s", "2", "true"}, PwrJsonUtil.jsonArr2StringArr(new JSONArray("[\"s\",2,true]")));
        // Elements that are not objects keep their place as null, so list positions match array
        // positions: size 2, with null at index 1 for the number 2.
        List<JSONObject> list = PwrJsonUtil.jsonArr2List(new JSONArray("[{\"a\":1},2]"));
        assertEquals(2, list.size());
        assertEquals(1, list.get(0).getInt("a"));
        assertNull(list.get(1));
    }

    @Test
    public void extendMergesObjectsDeeplyAndOverwritesTheRest() throws Exception {
        JSONObject to = new JSONObject("{\"a\":{\"y\":2},\"b\":3,\"c\":{\"z\":1}}");
        // Trace: "a" is an object on both sides, so x:1 joins the existing y:2; "b" is 3 in the
        // target but an object in the source, so the object replaces it; "c" goes the other way,
        // so 5 replaces the object.
        PwrJsonUtil.extend(new JSONObject("{\"a\":{\"x\":1},\"b\":{\"n\":1},\"c\":5}"), to);
        assertEquals(1, to.getJSONObject("a").getInt("x"));
        assertEquals(2, to.getJSONObject("a").getInt("y"));
        assertEquals(1, to.getJSONObject("b").getInt("n"));
        assertEquals(5, to.getInt("c"));
    }
}
