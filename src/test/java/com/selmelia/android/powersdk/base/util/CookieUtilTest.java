/*
 * Robolectric tests of CookieUtil. They cover setting, reading, copying and removing cookies
 * across hosts, keeping values that contain '=', turning an expiry date into Max-Age, and removing
 * duplicate names from a cookie header.
 */
package com.selmelia.android.powersdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.RoboCookieManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilTest {

    @Test
    public void setGetAndCopyRules() {
        Context context = RuntimeEnvironment.getApplication();
        // Cookies are set with and without a scheme yet read by bare host, so lookups must not
        // depend on the scheme. Setting both "ab" and "a" checks that a name lookup does not match
        // a longer name.
        CookieUtil.setCookie("ab", "2", "https://one.example", context);
        CookieUtil.setCookie("a", "1", "http://one.example", context);
        CookieUtil.setCookie("request-id", "r9", "one.example", context);
        assertEquals("1", CookieUtil.getLastCookie("a", "one.example", context));
        assertNull(CookieUtil.getLastCookie("b", "one.example", context));

        // copyCookies leaves out request-id, which only copyCookiesWithRequestId carries over.
        CookieUtil.copyCookies("one.example", "two.example", context);
        assertEquals("1", CookieUtil.getLastCookie("a", "two.example", context));
        assertEquals("2", CookieUtil.getLastCookie("ab", "two.example", context));
        assertNull(CookieUtil.getLastCookie("request-id", "two.example", context));
        CookieUtil.copyCookiesWithRequestId("one.example", "two.example", context);
        assertEquals("r9", CookieUtil.getLastCookie("request-id", "two.example", context));

        // Removing through a scheme URL also removes the cookie read by bare host.
        CookieUtil.removeCookie("a", "http://two.example", context);
        assertNull(CookieUtil.getLastCookie("a", "two.example", context));
    }

    @Test
    public void valuesKeepTheirEqualsSignsAndMaxAgeIsInSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> sent = new ArrayList<>();
        // Replaces the shadow's static cookie manager with one that records each raw string passed
        // to setCookie, so the test can check the exact format.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                sent.add(value);
                super.setCookie(url, value);
            }
        });
        // Expires 60 s ahead; depending on elapsed time the computed Max-Age is 59 or 60 seconds.
        CookieUtil.setCookie("t", "dG9rZW4=", new Date(System.currentTimeMillis() + 60_000), "three.example", context);
        // The base64-style value keeps its trailing '=' in the stored string and when read back or
        // copied.
        assertTrue(sent.get(0), sent.get(0).matches("t=dG9rZW4=;Max-Age=(59|60);.*"));
        assertEquals("dG9rZW4=", CookieUtil.getLastCookie("t", "three.example", context));
        CookieUtil.copyCookies("three.example", "four.example", context);
        assertEquals("dG9rZW4=", CookieUtil.getLastCookie("t", "four.example", context));
    }

    @Test
    public void uniqueCookiesKeepsTheLastValueOfEachName() {
        // The last value of each name wins ("a=3", not "a=1"), and each pair is followed by "; ".
        String cookies = CookieUtil.uniqueCookies("a=1; b=2; a=3");
        assertTrue(cookies, cookies.contains("a=3; ") && cookies.contains("b=2; "));
        assertFalse(cookies, cookies.contains("a=1"));
        // A null header gives null.
        assertNull(CookieUtil.uniqueCookies(null));
    }
}
