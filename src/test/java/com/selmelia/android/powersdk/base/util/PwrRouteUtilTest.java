/*
 * Drives PwrRouteUtil's jump helpers under Robolectric and reads back the intents they start,
 * checking which extras each overload sets for the web view and contact search pages.
 * TestHost.provide registers a plain Activity for both routes before each test. TestHost.next
 * hands back the next started intent, or null when nothing was started. Contact search is read
 * through ShadowActivity instead, because that path starts the page for a result from the activity
 * passed in.
 */
package com.selmelia.android.powersdk.base.util;

import static com.selmelia.android.powersdk.TestHost.next;
import static com.selmelia.android.powersdk.TestHost.provide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.example.PwrExampleApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class)
public class PwrRouteUtilTest {

    /** 像宿主一样注册目标页面（网页页面由本 SDK 注册） */
    @Before
    public void setUp() {
        // Both route constants are registered before every test, since each test jumps to one of
        // these two pages.
        provide(RouteType.ACTIVITY, Activity.class, RouterConstant.ROUTE_X5_WEBVIEW, RouterConstant.ROUTER_CONTACT_SEARCH);
    }

    @Test
    public void webJumpsCarryTheirExtras() {
        // The three-argument form carries url, a hide-navigation-bar flag and header JSON text,
        // and leaves hasMore false and needGifLoading true.
        PwrRouteUtil.jumpWebView("https://a.example/x", true, "{\"k\":1}");
        Bundle extras = next().getExtras();
        assertEquals("https://a.example/x", extras.getString("url"));
        assertTrue(extras.getBoolean("hideNavigationBar"));
        assertEquals("{\"k\":1}", extras.getString("headers"));
        assertFalse(extras.getBoolean("hasMore"));
        assertTrue(extras.getBoolean("needGifLoading"));

        PwrRouteUtil.jumpPrivacyWebView("https://a.example/p");
        // The default of true passed to getBooleanExtra means this only passes if the privacy jump
        // really writes needGifLoading as false.
        assertFalse(next().getBooleanExtra("needGifLoading", true));

        // With these arguments hasMore comes out true and the -1 lands in the "copy" extra, as the
        // next assertions read.
        PwrRouteUtil.jumpWebView("https://a.example/m", false, 1, -1, 1);
        extras = next().getExtras();
        assertTrue(extras.getBoolean("hasMore"));
        assertEquals(-1, extras.getInt("copy"));

        PwrRouteUtil.jumpX5WebView("https://a.example/x5");
        assertEquals("https://a.example/x5", next().getStringExtra("url"));
    }

    @Test
    public void blankUrlDoesNotNavigate() {
        // Whitespace-only text counts as blank, so no intent is started and next() returns null.
        PwrRouteUtil.jumpWebView(" ");
        assertNull(next());
    }

    @Test
    public void contactSearchAsksForResultOnlyWithActivityAndPositiveCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 0 is not positive, so the recorded request code is -1; with no room given,
        // roomId defaults to empty text rather than null.
        PwrRouteUtil.jumpContactSearch(activity, 0, true, true, true, true, true, PwrRouteUtil.NONE_MODE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(-1, started.requestCode);
        assertEquals("", started.intent.getStringExtra("roomId"));

        // A positive code of 7 is passed through unchanged, and the trailing values 3, "room" and
        // "r1" end up in type, roomName and roomId.
        PwrRouteUtil.jumpContactSearch(activity, 7, true, false, true, false, true, PwrRouteUtil.MULTI_MODE, "ok", 3, "room", "r1");
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals(PwrRouteUtil.MULTI_MODE, intent.getIntExtra("selectMode", -1));
        assertEquals(3, intent.getIntExtra("type", -1));
        assertEquals("room", intent.getStringExtra("roomName"));
        assertEquals("r1", intent.getStringExtra("roomId"));
        assertTrue(intent.getBooleanExtra("canSearchClazz", false));
    }
}
