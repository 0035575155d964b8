package com.selmelia.android.powersdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilTest {

    @Test
    public void setGetAndCopyRules() {
        Context context = RuntimeEnvironment.getApplication();
        CookieUtil.setCookie("ab", "2", "https://one.example", context);
        CookieUtil.setCookie("a", "1", "http://one.example", context);
        CookieUtil.setCookie("request-id", "r9", "one.example", context);
        assertEquals("1", CookieUtil.getLastCookie("a", "one.example", context));
        assertNull(CookieUtil.getLastCookie("b", "one.example", context));

        CookieUtil.copyCookies("one.example", "two.example", context);
        assertEquals("1", CookieUtil.getLastCookie("a", "two.example", context));
        assertEquals("2", CookieUtil.getLastCookie("ab", "two.example", context));
        assertNull(CookieUtil.getLastCookie("request-id", "two.example", context));
        CookieUtil.copyCookiesWithRequestId("one.example", "two.example", context);
        assertEquals("r9", CookieUtil.getLastCookie("request-id", "two.example", context));

        CookieUtil.removeCookie("a", "http://two.example", context);
        assertNull(CookieUtil.getLastCookie("a", "two.example", context));
    }

    @Test
    public void uniqueCookiesKeepsTheLastValueOfEachName() {
        String cookies = CookieUtil.uniqueCookies("a=1; b=2; a=3");
        assertTrue(cookies, cookies.contains("a=3; ") && cookies.contains("b=2; "));
        assertFalse(cookies, cookies.contains("a=1"));
        assertNull(CookieUtil.uniqueCookies(null));
    }
}
