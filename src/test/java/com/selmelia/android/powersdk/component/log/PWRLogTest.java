/*
 * Runs PWRLog against a loopback HTTP server and checks each output mode: logcat, plain file, mmap
 * file, HTTP post, lazy upload, the analytics agent, old-file cleanup, and routing through
 * PWRLogUtil. setUp builds one PWRLog at LEVEL_INFO per test and starts a server whose "/log" path
 * turns each posted body into a JSONObject on the posted queue. Writes finish in the background,
 * so tests wait with await on file contents or ShadowLog, and take posts from the queue with a
 * timeout. tearDown stops the server and clears the log installed in PWRLogUtil so that one test's
 * install does not reach the next.
 */
package com.selmelia.android.powersdk.component.log;

import static com.selmelia.android.powersdk.Loopback.reply;
import static com.selmelia.android.powersdk.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selmelia.android.powersdk.Loopback;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFilePathBuilder;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFileWriter;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PWRLogTest {

    /**
     * Filled on the server's handler thread and drained by the tests with poll timeouts; a body
     * that fails to parse is dropped but still gets a 200.
     */
    private final BlockingQueue<JSONObject> posted = new LinkedBlockingQueue<>();
    /**
     * Used only to read log files back and to create the files for the cleanup test.
     */
    private final PWRGenericFileWriter files = new PWRGenericFileWriter();
    private Application app;
    private HttpServer server;
    private String url;
    private PWRLog log;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PWRContextUtil.init(app, true);
        // Only "/log" succeeds; any other path gets a 500, which the lazy-mode test uses to force
        // a failed upload.
        server = Loopback.start("/", (ex, body) -> {
            if (ex.getRequestURI().getPath().equals("/log")) {
                try {
                    posted.add(new JSONObject(body));
                } catch (Exception ignored) {
                }
                reply(ex, 200, "");
            } else {
                reply(ex, 500, "");
            }
        });
        url = Loopback.url(server, "/log");
        log = new PWRLog(PWRLog.LEVEL_INFO, app);
    }

    @After
    public void tearDown() {
        server.stop(0);
        PWRLogUtil.initLog(null);
    }

    /**
     * Reads the file that file mode writes for a tag, using the same path builder the logger uses.
     */
    private String fileOf(String tag) {
        return files.read(new PWRGenericFilePathBuilder().getPath(tag));
    }

    /**
     * Matches on a substring because the message stored in logcat may carry extra text around the
     * one reported.
     */
    private boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void normalFileAndMmapModesWriteAtOrAboveLevel() throws Exception {
        // No mode is set for "n", and the message reaches logcat even though DEBUG is below the
        // logger's INFO level.
        log.reportLog("n", "plain", PWRLog.LEVEL_DEBUG, true);
        await(() -> logged("n", "plain"));

        log.setLogMode("f", PWRLog.MODE_FILE, null);
        log.reportLog("f", "kept", PWRLog.LEVEL_INFO, true);
        // Under file mode the DEBUG line still goes to logcat (checked below) but is kept out of
        // the file.
        log.reportLog("f", "below", PWRLog.LEVEL_DEBUG, true);
        await(() -> fileOf("f").contains("I/f: kept") && logged("f", "below"));
        assertFalse(fileOf("f").contains("below"));
        // 300 quick writes check that the background writer keeps every line in call order; the
        // ";" ends each marker so that "line1;" cannot match inside "line10;".
        for (int i = 0; i < 300; i++) {
            log.reportLog("f", "line" + i + ";", PWRLog.LEVEL_INFO, true);
        }
        await(() -> fileOf("f").contains("line299;") && fileOf("f").contains("line0;"));
        for (int i = 0; i < 299; i++) {
            assertTrue(fileOf("f").indexOf("line" + i + ";") < fileOf("f").indexOf("line" + (i + 1) + ";"));
        }

        log.setLogMode("m", PWRLog.MODE_MMAP_FILE, null);
        log.reportLog("m", "one", PWRLog.LEVEL_ERROR, true);
        log.reportLog("m", "two", PWRLog.LEVEL_ERROR, true);
        // Mmap mode writes to "<tag>.mmap" under the log directory rather than to the path the
        // plain file mode uses.
        String mmap = PWRGenericFileWriter.baseDir() + PWRLog.getLogDir() + "m.mmap";
        await(() -> files.read(mmap).contains("E/m: one") && files.read(mmap).contains("E/m: two"));
    }

    @Test
    public void httpModePostsAndSendServerPostsTheSavedFile() throws Exception {
        log.setLogMode("h", PWRLog.MODE_HTTP, url);
        log.reportLog("h", "posted", PWRLog.LEVEL_ERROR, true);
        // The HTTP mode posts a JSON body with the tag and the raw message as "content".
        JSONObject body = posted.poll(5, TimeUnit.SECONDS);
        assertEquals("h", body.getString("tag"));
        assertEquals("posted", body.getString("content"));

        log.setLogMode("s", PWRLog.MODE_FILE, url);
        log.reportLog("s", "saved", PWRLog.LEVEL_ERROR, true);
        await(() -> fileOf("s").contains("saved"));
        // With a URL set, sendServer posts the whole saved file, so the content holds the
        // formatted "E/s: saved" line rather than the bare message.
        log.sendServer("s", PWRLog.LEVEL_ERROR, false);
        assertTrue(posted.poll(5, TimeUnit.SECONDS).getString("content").contains("E/s: saved"));
    }

    @Test
    public void lazyModeSendsTheFileThenKeepsUntilTheDurationPasses() throws Exception {
        log.setLogMode("l", PWRLog.MODE_LAZY, url);
        log.reportLog("l", "first", PWRLog.LEVEL_ERROR, true);
        // The first lazy report is uploaded at once with the file's contents.
        assertTrue(posted.poll(5, TimeUnit.SECONDS).getString("content").contains("first"));
        log.reportLog("l", "second", PWRLog.LEVEL_ERROR, true);
        await(() -> fileOf("l").contains("second"));
        // The file now holds only "second", so it was emptied after the upload, and no second post
        // comes within 200 ms.
        assertFalse(fileOf("l").contains("first"));
        assertNull(posted.poll(200, TimeUnit.MILLISECONDS));

        log.setLogMode("k", PWRLog.MODE_LAZY, url.replace("/log", "/fail"));
        log.reportLog("k", "unsent", PWRLog.LEVEL_ERROR, true);
        // A failed upload is logged under the PWREngineJob tag, and the message stays in the file.
        await(() -> !ShadowLog.getLogsForTag("PWREngineJob").isEmpty());
        assertTrue(fileOf("k").contains("unsent"));
    }

    @Test
    public void umengModeReportsErrors() throws Exception {
        log.setLogMode("u", PWRLog.MODE_UMENG, null);
        log.reportError("u", new IllegalStateException("boom"), false);
        // Errors in this mode reach MobclickAgent.reported as "<tag>: " followed by text that
        // includes the exception message.
        await(() -> MobclickAgent.reported.stream().anyMatch(s -> s.startsWith("u: ") && s.contains("boom")));
    }

    @Test
    public void cleanLogRemovesOnlyOldFiles() throws Exception {
        File old = new File(PWRGenericFileWriter.baseDir(), "log/100/old.log");
        File fresh = new File(PWRGenericFileWriter.baseDir(), "log/100/fresh.log");
        files.append(old.getPath(), "x");
        files.append(fresh.getPath(), "y");
        // Ages "old" by 8 days (691,200,000 ms) while "fresh" keeps the current time; cleanLog
        // deletes only the former.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        log.cleanLog();
        await(() -> !old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void logUtilGoesThroughInstalledLogAndRespectsPrivacyInRelease() throws Exception {
        // With no log installed, PWRLogUtil writes straight to logcat.
        PWRLogUtil.error("util", "direct");
        assertTrue(logged("util", "direct"));

        log.setLogMode("util", PWRLog.MODE_FILE, null);
        PWRLogUtil.initLog(log);
        // After PWRContextUtil is re-initialised with false, messages flagged true are held back
        // until the "show_protocol_dialog" preference is set to false.
        PWRContextUtil.init(app, false);
        PWRLogUtil.error("util", "before consent", true);
        PwrPreferenceModel.instance(app).putBoolean("show_protocol_dialog", false);
        PWRLogUtil.error("util", "after consent", true);
        await(() -> fileOf("util").contains("after consent"));
        assertFalse(fileOf("util").contains("before consent"));
        // The message held back is dropped, not queued: it reaches neither the file nor logcat.
        assertFalse(logged("util", "before consent"));
    }
}
