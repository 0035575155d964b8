/*
 * Feeds QR scan texts to PwrQrModel.dealQrScanResult and checks which page each one opens, or
 * which broadcast it sends. JSON carrying a code goes to the PC-login route, and JSON with a URL
 * and token goes to the web page with a rebuilt URL and a headers extra. Plain http(s) text opens
 * that URL, other text opens nothing, and a scan made for a web page is sent back as a broadcast.
 * next() returns the Intent that routing would have started, or null.
 */
package com.selmelia.android.powersdk.page.qrscan;

import static com.selmelia.android.powersdk.TestHost.next;
import static com.selmelia.android.powersdk.TestHost.provide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.fastjson.JSON;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.example.PwrExampleApp;
import com.selmelia.android.powersdk.page.web.PwrWebActivity;
import com.selmelia.android.powersdk.web.WeikeJsConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class)
public class PwrQrModelTest {

    private Application app;
    private final PwrQrModel model = new PwrQrModel();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The PC-login route resolves to a plain Activity so its Intent can be checked.
        provide(RouteType.ACTIVITY, Activity.class, RouterConstant.ROUTE_PC_LOGIN);
    }

    @Test
    public void codesGoToPcLoginOrTheWebPage() {
        // code 1 sends url, token and isSyncMsg 1 to the PC-login page, where isSyncMsg comes
        // through as showSyncMsg true.
        model.dealQrScanResult(app, "{\"code\":1,\"url\":\"https://pc.example/l\",\"token\":\"qr-t\",\"isSyncMsg\":1}", false, null);
        Intent intent = next();
        assertEquals("https://pc.example/l", intent.getStringExtra("url"));
        assertEquals("qr-t", intent.getStringExtra("token"));
        assertTrue(intent.getBooleanExtra("showSyncMsg", false));

        // For this host the web page gets the same path with token, client_id and a timestamp as
        // query parameters, and the authorization value travels in the JSON headers extra.
        model.dealQrScanResult(app, "{\"url\":\"https://m.mobile.example/q\",\"token\":\"t1\",\"client_id\":\"c1\",\"redirect_uri\":\"r\"}", false, "Bearer a");
        intent = next();
        assertEquals(PwrWebActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra("url"));
        assertEquals("/q", url.getPath());
        assertEquals("t1", url.getQueryParameter("token"));
        assertEquals("c1", url.getQueryParameter("client_id"));
        assertNotNull(url.getQueryParameter("timestamp"));
        assertEquals("Bearer a", JSON.parseObject(intent.getStringExtra("headers")).getString("authorization"));
        // For this other host the path is kept but no authorization header is added, although one
        // was passed in.
        model.dealQrScanResult(app, "{\"url\":\"https://h5.example/q\",\"token\":\"t1\"}", false, "Bearer a");
        intent = next();
        assertEquals("/q", Uri.parse(intent.getStringExtra("url")).getPath());
        assertNull(JSON.parseObject(intent.getStringExtra("headers")).getString("authorization"));

        // Plain URL text opens the web page with the URL unchanged; non-URL text such as a Wi-Fi
        // config opens nothing.
        model.dealQrScanResult(app, "http://h5.example/p", false, null);
        assertEquals("http://h5.example/p", next().getStringExtra("url"));
        model.dealQrScanResult(app, "WIFI:S:home;T:WPA;P:pw;;", false, null);
        assertNull(next());
    }

    @Test
    public void blankIsDroppedAndAScanForAWebPageIsBroadcast() {
        // Whitespace-only text is ignored.
        model.dealQrScanResult(app, " ", false, null);
        // With the third argument true, the URL is sent back as a broadcast with the scan value
        // instead of opening a page, so next() stays null for both calls.
        model.dealQrScanResult(app, "https://h5.example/s", true, null);
        assertNull(next());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals(WeikeJsConstant.ACTION_WEBVIEW_SCAN_QRCODE, broadcast.getAction());
        assertEquals("https://h5.example/s", broadcast.getStringExtra("scanValue"));
    }
}
