/*
 * Checks PwrWebClient on its own. Pages kept under the app's files directory are served in place
 * of network loads, with a MIME type taken from the file name. A finished page gets an SDK script
 * that calls PowerJsBridge.postMessage, and an SSL error is answered by cancelling.
 */
package com.selmelia.android.powersdk.page.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PwrWebClientTest {

    @Test
    public void keptResourcesAreServedWithTheirTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PWRContextUtil.init(app, false);
        File dir = new File(app.getFilesDir(), "html/h5.example/app");
        dir.mkdirs();
        // Extension to MIME type; .do and a name with no extension both come back as text/html.
        String[][] cases = {{"index.html", "text/html"}, {"list.do", "text/html"}, {"main.js", "application/x-javascript"},
                {"main.css", "text/css"}, {"a.jpg", "image/jpeg"}, {"a.png", "image/png"}, {"a.gif", "image/gif"},
                {"a.ico", "image/x-icon"}, {"a.ttf", "application/x-font-ttf"}, {"data", "text/html"}};
        PwrWebClient client = new PwrWebClient();
        WebView view = new WebView(app);
        for (String[] c : cases) {
            // Each file holds its own name, so the body check proves the response read that very
            // file.
            Files.write(new File(dir, c[0]).toPath(), c[0].getBytes());
            WebResourceResponse response = client.shouldInterceptRequest(view, "https://h5.example/app/" + c[0]);
            assertEquals(c[1], response.getMimeType());
            assertEquals(c[0], new String(response.getData().readAllBytes()));
        }
        // A URL with no kept file returns null, leaving the WebView to load it normally.
        assertNull(client.shouldInterceptRequest(view, "https://h5.example/app/none.js"));
        // a path may not climb out of the kept pages
        Files.write(new File(app.getFilesDir(), "secret.txt").toPath(), new byte[]{1});
        assertNull(client.shouldInterceptRequest(view, "https://h5.example/..%2F..%2Fsecret.txt"));
    }

    @Test
    public void injectsTheJsSdkWhenAPageFinishesAndCancelsSslErrors() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        PwrWebClient client = new PwrWebClient();
        client.onPageFinished(view, "https://h5.example/app/index.html");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("PowerJsBridge.postMessage"));

        boolean[] cancelled = {false};
        // The handler only records cancel(), and a null error is passed in, so the client cancels
        // without reading the error.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
