/*
 * Opens the web page through PwrRouteUtil and calls its JavaScript bridge the way a loaded H5 page
 * would. It then checks what comes back: scripts evaluated in the WebView, started intents,
 * EventBus messages, files written and calls reaching host services. setUp opens a fresh page and
 * fetches the bridge object registered as PowerJsBridge. post wraps a method and its JSON data in
 * the bridge's message envelope, waits for the callback script and unpacks its data. Host services
 * are bound per test with provide and answered by Svc, whose static fields hold what it received.
 */
package com.selmelia.android.powersdk.page.web;

import static com.selmelia.android.powersdk.Loopback.reply;
import static com.selmelia.android.powersdk.TestHost.await;
import static com.selmelia.android.powersdk.TestHost.next;
import static com.selmelia.android.powersdk.TestHost.provide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.Loopback;
import com.selmelia.android.powersdk.TestHost;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.event.PwrRequestLoginMsg;
import com.selmelia.android.powersdk.base.event.PwrSwitchTabBarMsg;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteCustomService;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.PwrNotifyUtil;
import com.selmelia.android.powersdk.base.util.PwrRouteUtil;
import com.selmelia.android.powersdk.component.util.PWRFileUtil;
import com.selmelia.android.powersdk.example.PwrExampleApp;
import com.selmelia.android.powersdk.page.R;
import com.selmelia.android.powesdk.album.PwrViewImageActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The page opened through its route, and its bridge called as the H5 page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class)
public class PwrWebActivityTest {

    private Application app;
    private PwrWebActivity page;
    private WebView webView;
    private WebJsInterface bridge;
    private final List<Object> events = new ArrayList<>();

    /** A host's service: records what it is given and answers with {@link #answer}. */
    public static class Svc extends PwrRouteCustomService {
        /**
         * Static because ARouter builds the provider from the class handed to provide, so the test
         * never holds the instance. Only got is cleared in setUp; answer keeps its last value
         * until a test sets it.
         */
        static final List<Object> got = new ArrayList<>();
        static Object answer;

        @Override
        public void run(Context context, String name, JSONObject json, PwrCommonCallBack callBack) {
            // Records the message object and, when a callback is given, answers success with
            // answer as the data the page receives.
            got.add(json);
            if (callBack != null) {
                callBack.onSuccess(new PwrResults(true, "", answer));
            }
        }

        @Override
        public void sharePicture(Context context, JSONObject json, PwrCommonCallBack callBack) {
            // Both share calls go through run, so they land in got in call order like any other
            // service call.
            run(context, "", json, callBack);
        }

        @Override
        public void shareHtml(Context context, JSONObject json, PwrCommonCallBack callBack) {
            run(context, "", json, callBack);
        }

        @Override
        public void wxPay(Context context, String payInfo, String fn, PwrCommonCallBack callBack) {
            got.add(payInfo);
            // The result data is the page's function name with an argument; the bridge evaluates
            // it in the WebView as script, as the pay test's "payDone('wx')" shows.
            callBack.onSuccess(new PwrResults(true, "", fn + "('wx')"));
        }

        @Override
        public void aliPay(Activity activity, String payInfo, boolean canAlipayQr, String fn, PwrCommonCallBack callBack) {
            // Appends three entries (the activity, payInfo and the already parsed flag), which the
            // pay test compares as one list.
            Collections.addAll(got, activity, payInfo, canAlipayQr);
            callBack.onSuccess(new PwrResults(true, "", fn + "('ali')"));
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // got outlives each test, so it is emptied before the page opens. The headers go in as a
        // JSON string and reach the first load as extra HTTP headers.
        Svc.got.clear();
        open("https://h5.example/a.html", false, "{\"authorization\":\"Bearer t\"}");
    }

    private void open(String url, boolean hideNavigationBar, String headers) {
        // jumpWebView starts the page through the router; next() picks up that intent and
        // Robolectric builds the activity from it.
        PwrRouteUtil.jumpWebView(url, hideNavigationBar, headers);
        page = Robolectric.buildActivity(PwrWebActivity.class, next()).setup().get();
        webView = page.findViewById(R.id.web_view);
        // The bridge is the object the activity attached to its WebView under the name
        // PowerJsBridge, reached through the view's shadow.
        bridge = (WebJsInterface) shadowOf(webView).getJavascriptInterface("PowerJsBridge");
    }

    private static String message(String method, String data) {
        // data is spliced in as raw JSON text, so callers pass object or array literals. The
        // callbackId c1 and callbackFunction PowerJsSdk.onCallback are what post expects back.
        return "{\"method\":\"" + method + "\",\"data\":" + data + ",\"callbackId\":\"c1\",\"callbackFunction\":\"PowerJsSdk.onCallback\"}";
    }

    /** Runs the call, then waits for the script it sends back to the page (some answer from other threads). */
    private String js(Runnable call) {
        // Evaluating an empty script resets the shadow's last evaluated script to empty, so the
        // wait can only end on the script this call causes, not on one left by an earlier call.
        webView.evaluateJavascript("", null);
        call.run();
        await(() -> !shadowOf(webView).getLastEvaluatedJavascript().isEmpty());
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private JSONObject post(String method, String data) {
        String js = js(() -> bridge.postMessage(message(method, data)));
        assertTrue(js, js.startsWith("PowerJsSdk.onCallback('"));
        // The prefix PowerJsSdk.onCallback(' is 23 characters and the tail ') is 2, so the
        // substring is the quoted JSON. Undoing \' before \\ restores the JSON the bridge escaped:
        // PowerJsSdk.onCallback('{"callbackId":"c1","data":{}}') yields
        // {"callbackId":"c1","data":{}}.
        String json = js.substring(23, js.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
        // The callback must echo the envelope's id so the page can match it to its request.
        assertEquals("c1", JSON.parseObject(json).getString("callbackId"));
        return JSON.parseObject(json).getJSONObject("data");
    }

    @Test
    public void opensWithHeadersAndItsHeaderBar() {
        assertEquals("https://h5.example/a.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Bearer t", shadowOf(webView).getLastAdditionalHttpHeaders().get("authorization"));
        assertTrue(shadowOf(webView).getWebViewClient() instanceof PwrWebClient);
        // Firing the chrome client's title callback directly plays the part of a loaded page
        // reporting its title; the page copies it into web_title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "标题");
        assertEquals("标题", ((android.widget.TextView) page.findViewById(R.id.web_title)).getText().toString());
        View header = page.findViewById(R.id.web_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // showHeader switches the header bar between GONE and VISIBLE from script.
        bridge.showHeader(false);
        assertEquals(View.GONE, header.getVisibility());
        bridge.showHeader(true);
        assertEquals(View.VISIBLE, header.getVisibility());
        page.findViewById(R.id.web_back).performClick();
        assertTrue(page.isFinishing());

        // A page opened with hideNavigationBar true starts with its header gone.
        open("https://h5.example/b.html", true, "");
        assertEquals(View.GONE, page.findViewById(R.id.web_header).getVisibility());
    }

    @Test
    public void moreMenuHasTheFlaggedEntriesAndLoadingShowsWhenAsked() {
        // With the plain overload the more button stays hidden; the jumpWebView overload with
        // three extra int arguments, used next, shows it.
        assertEquals(View.GONE, page.findViewById(R.id.web_more).getVisibility());
        PwrRouteUtil.jumpWebView("https://h5.example/m.html", false, 0, 1, 1);
        page = Robolectric.buildActivity(PwrWebActivity.class, next()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_more).getVisibility());
        page.findViewById(R.id.web_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // These arguments give two entries: the first is the copy-link item, and choosing the
        // second starts an intent whose data is the page URL.
        assertEquals(2, popup.getMenu().size());
        assertEquals("复制链接", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("https://h5.example/m.html", next().getDataString());

        WebView view = page.findViewById(R.id.web_view);
        // The client's page start and finish drive web_loading for this page, while a page opened
        // with jumpPrivacyWebView keeps it hidden even on start.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://h5.example/m.html", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_loading).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://h5.example/m.html");
        assertEquals(View.GONE, page.findViewById(R.id.web_loading).getVisibility());
        PwrRouteUtil.jumpPrivacyWebView("https://h5.example/p.html");
        page = Robolectric.buildActivity(PwrWebActivity.class, next()).setup().get();
        view = page.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://h5.example/p.html", null);
        assertEquals(View.GONE, page.findViewById(R.id.web_loading).getVisibility());
    }

    @Test
    public void toastWindowsAndNavigation() {
        // toast answers with empty data and shows msg as an Android toast.
        assertEquals(new JSONObject(), post("toast", "{\"msg\":\"你好\"}"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        post("openWindow", "{\"url\":\"https://h5.example/n\",\"hideNavigationBar\":true}");
        Intent intent = next();
        assertEquals("https://h5.example/n", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("hideNavigationBar", false));

        // navigateTo's second argument "1" becomes hideNavigationBar true; a blank URL starts
        // nothing.
        bridge.navigateTo("https://h5.example/m", "1");
        intent = next();
        assertEquals("https://h5.example/m", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("hideNavigationBar", false));
        bridge.navigateTo(" ", "1");
        assertNull(next());

        // closeWindow through postMessage and windowClose both finish the page; a fresh page is
        // opened between them because the first is already finishing.
        bridge.postMessage(message("closeWindow", "{}"));
        assertTrue(page.isFinishing());
        open("https://h5.example/c.html", false, "");
        bridge.windowClose();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginTokensFromTheSignInServer() {
        // Before sign-in no user is stored, so the token call answers fail.
        assertEquals("fail", post("getLoginToken", "{}").getString("status"));
        PwrLoginedUser user = TestHost.signIn();
        JSONObject data = post("getLoginToken", "{}");
        assertEquals("success", data.getString("status"));
        assertEquals(user.getMobileCookie(), data.getString("token"));
        // The refresh call makes the server issue a new access token, so the answer differs from
        // the old cookie and matches the user stored afterwards.
        data = post("getLoginTokenAfterRefresh", "{}");
        assertEquals("success", data.getString("status"));
        assertNotEquals(user.getMobileCookie(), data.getString("token"));
        assertEquals(LoginedUserUtils.getLoginedUser(null).getMobileCookie(), data.getString("token"));
    }

    /**
     * EventBus finds subscribers by this annotation on public methods; both handlers only record
     * the message.
     */
    @Subscribe
    public void onEvent(PwrRequestLoginMsg msg) {
        events.add(msg);
    }

    @Subscribe
    public void onEvent(PwrSwitchTabBarMsg msg) {
        events.add(msg);
    }

    @Test
    public void doLoginAndSwitchTabbarPostTheirMessages() {
        // Registered just around the two calls, with unregister in finally so a failing call
        // doesn't leave this test on the process-wide default bus. The checks below rely on
        // delivery having finished before the calls return.
        EventBus.getDefault().register(this);
        try {
            bridge.postMessage(message("doLogin", "{\"webURLString\":\"https://h5.example/after\",\"hideNavigationBar\":true}"));
            bridge.switchTabbar(message("switchTabbar", "{\"tabId\":3,\"param\":{\"k\":\"v\"}}"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // doLogin posts first and switchTabbar second, so the list holds them in that order.
        PwrRequestLoginMsg login = (PwrRequestLoginMsg) events.get(0);
        assertEquals("https://h5.example/after", login.getUrl());
        assertTrue(login.isHideNavigationBar());
        PwrSwitchTabBarMsg tab = (PwrSwitchTabBarMsg) events.get(1);
        assertEquals(3, tab.getTabId());
        assertEquals("v", tab.getParam().getString("k"));
    }

    @Test
    public void savePictureWritesTheImageToTheAlbum() throws Exception {
        // A data URL over three bytes; a three-byte saved file shows the prefix was stripped and
        // the rest decoded.
        String base64 = "data:image/png;base64," + Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
        assertEquals("success", post("savePicture", "{\"base64Image\":\"" + base64 + "\"}").getString("status"));
        // Only .png files in the public DCIM folder are counted, and exactly one is expected.
        File[] saved = new File(PWRFileUtil.getPublicDcimDir(app)).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(3, Files.readAllBytes(saved[0].toPath()).length);
        // An empty base64Image answers fail.
        assertEquals("fail", post("savePicture", "{\"base64Image\":\"\"}").getString("status"));
    }

    @Test
    public void fileOperateLoadsThenOpensTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the SDK's folder is fixed when first used (an earlier test's storage here): storage holds it, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(PWRFileUtil.BASE_DIR).getParent());
        // A loopback HTTP server serves pdf-body at /doc.pdf for the download.
        HttpServer server = Loopback.start("/doc.pdf", (ex, body) -> reply(ex, 200, "pdf-body"));
        try {
            String url = Loopback.url(server, "/doc.pdf");
            // load downloads the URL and answers its localPath, named after the URL's last path
            // segment.
            JSONObject data = post("fileOperate", "{\"cmd\":\"load\",\"data\":{\"url\":\"" + url + "\"}}");
            assertEquals("success", data.getString("status"));
            String path = data.getString("localPath");
            assertTrue(path, path.endsWith("/doc.pdf"));
            assertEquals("pdf-body", new String(Files.readAllBytes(new File(path).toPath())));

            // open starts ACTION_VIEW over a content URI typed application/pdf; a path with no
            // file answers fail.
            assertEquals("success", post("fileOperate", "{\"cmd\":\"open\",\"data\":{\"localPath\":\"" + path + "\"}}").getString("status"));
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", view.getData().getScheme());
            assertEquals("application/pdf", view.getType());
            assertEquals("fail", post("fileOperate", "{\"cmd\":\"open\",\"data\":{\"localPath\":\"/no/such.pdf\"}}").getString("status"));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void outBrowserOutAppAndDownloadsAnswerThePage() throws Exception {
        // openOutBrowser answers empty data and starts ACTION_VIEW on the URL; an empty URL starts
        // nothing.
        assertEquals(new JSONObject(), post("openOutBrowser", "{\"url\":\"https://h5.example/out\"}"));
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://h5.example/out", intent.getDataString());
        post("openOutBrowser", "{\"url\":\"\"}");
        assertNull(next());
        // startOutApp starts the named action with each urlParams key and value put as a string
        // extra.
        post("startOutApp", "{\"action\":\"x.OPEN\",\"urlParams\":[{\"key\":\"k\",\"value\":\"v\"}]}");
        assertEquals("v", next().getStringExtra("k"));

        // Storage is mounted at the SDK base folder's parent, as in the file test, so downloads
        // land where the SDK expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(PWRFileUtil.BASE_DIR).getParent());
        HttpServer server = Loopback.start("/d.txt", (ex, body) -> reply(ex, 200, "d"));
        try {
            String data = "{\"url\":\"" + Loopback.url(server, "/d.txt") + "\"}";
            assertTrue(post("loadDistCurrent", data).getString("localPath").endsWith("/d.txt"));
            assertNull(next());
            String path = post("loadDistNewPage", data).getString("localPath");
            assertEquals("file://" + path, next().getStringExtra("url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void locationShareAndVideoReachTheHostsServices() {
        // One Svc class serves all three routes, so got collects location, sharePicture, shareHtml
        // and startVideo in that order.
        provide(RouteType.PROVIDER, Svc.class, RouterConstant.ROUTE_LOCATION, RouterConstant.ROUTE_SHARE, RouterConstant.ROUTE_START_VIDEO);
        Svc.answer = JSON.parseObject("{\"city\":\"北京\"}");
        assertEquals("北京", post("getLocation", "{}").getString("city"));
        // a share service answers in the shape the bridge unpacks: the page's callback and its data
        Svc.answer = JSON.parseObject("{\"jsonObject\":{\"callbackId\":\"c1\",\"callbackFunction\":\"PowerJsSdk.onCallback\"},\"callbackData\":{\"shared\":1}}");
        assertEquals(1, post("sharePicture", "{}").getIntValue("shared"));
        assertEquals(1, post("shareHtml", "{}").getIntValue("shared"));
        // A share service receives the whole message, method included, not just its data.
        assertEquals("shareHtml", ((JSONObject) Svc.got.get(2)).getString("method"));

        // startVideo also hands over the envelope, whose data keeps the page's id.
        bridge.postMessage(message("startVideo", "{\"id\":7}"));
        assertEquals(7, ((JSONObject) Svc.got.get(3)).getJSONObject("data").getIntValue("id"));
        Map<String, Object> progress = Collections.singletonMap("time", 12);
        // Progress posted under video_progress_callback through PwrNotifyUtil is sent to the page
        // as script carrying the map as JSON; js waits for it.
        String js = js(() -> PwrNotifyUtil.getInstance().post("video_progress_callback", progress));
        assertTrue(js, js.contains("\"time\":12"));
    }

    @Test
    public void viewImagesOpensTheViewerAtAClampedIndex() {
        // Index 5 past two URLs is clamped to the last, 1, and both URLs are passed on.
        bridge.viewImages("{\"index\":5,\"urls\":[\"https://h5.example/1.png\",\"https://h5.example/2.png\"]}");
        Intent intent = next();
        assertEquals(PwrViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals(2, intent.getStringArrayListExtra("urls").size());
        // An empty list, text that isn't JSON and an empty string each start no viewer.
        bridge.viewImages("{\"index\":0,\"urls\":[]}");
        bridge.viewImages("not json");
        bridge.viewImages("");
        assertNull(next());
    }

    @Test
    public void chatsReachTheChatServiceAndBadInputDoesNot() {
        provide(RouteType.PROVIDER, Svc.class, RouterConstant.ROUTE_CHAT_JUMP);
        // A blank user or group id, a last argument of "0" for a single chat and "x" for a group
        // chat are each dropped, so only the first two calls arrive.
        bridge.singleChat("u1", "Ann", "a.png", "1");
        bridge.groupChat("1", "g1", "Team", "g.png", "2");
        bridge.singleChat(" ", "Ann", "a.png", "1");
        bridge.singleChat("u1", "Ann", "a.png", "0");
        bridge.groupChat("1", "", "Team", "g.png", "2");
        bridge.groupChat("1", "g1", "Team", "g.png", "x");
        assertEquals(2, Svc.got.size());
        JSONObject single = (JSONObject) Svc.got.get(0);
        // The single chat arrives as sessionType 1 keyed by the user id, the group chat as
        // sessionType 2 keyed by the group id.
        assertEquals(1, single.getIntValue("sessionType"));
        assertEquals("u1", single.getString("sessionId"));
        assertEquals("Ann", single.getString("name"));
        JSONObject group = (JSONObject) Svc.got.get(1);
        assertEquals(2, group.getIntValue("sessionType"));
        assertEquals("g1", group.getString("sessionId"));
    }

    @Test
    public void payWrongNoteAndVizpowerReachTheirServices() {
        provide(RouteType.PROVIDER, Svc.class, RouterConstant.ROUTE_PAY, RouterConstant.ROUTE_CREATE_WRONG_PIC,
                RouterConstant.ROUTE_ADD_WRONG_PIC, RouterConstant.ROUTE_EDIT_WRONG_PIC, RouterConstant.ROUTE_START_VIZPOWER);
        // alipay reads "TRUE" as true, and the service's result string comes back to the page as
        // script; got then holds the page, the order and the flag.
        assertEquals("payDone('ali')", js(() -> bridge.alipay("order=1", "TRUE", "payDone")));
        assertEquals(java.util.Arrays.asList(page, "order=1", true), Svc.got);
        assertEquals("payDone('wx')", js(() -> bridge.wechatPay("order=2", "payDone")));
        // wxPay adds only its payInfo, at index 3 after aliPay's three entries.
        assertEquals("order=2", Svc.got.get(3));

        Svc.got.clear();
        // Each wrong-note call reaches its service as a JSON object that keeps gradeCode, fn and
        // the raw jsonData string.
        bridge.createWrongNotePicture("p/%d", "g3", "s1", "fnC");
        bridge.addWrongNotePicture("p/%d", "fnA");
        bridge.editWrongNotePicture("{\"id\":1}", "fnE");
        assertEquals("g3", ((JSONObject) Svc.got.get(0)).getString("gradeCode"));
        assertEquals("fnA", ((JSONObject) Svc.got.get(1)).getString("fn"));
        assertEquals("{\"id\":1}", ((JSONObject) Svc.got.get(2)).getString("jsonData"));

        Svc.answer = JSON.parseObject("{\"ok\":1}");
        // Each Vizpower method maps to a wxbProtocol value ending in LOGIN, RUN or UND, with
        // startVizpowerRun and startVizpowerWrf sharing RUN; the page is passed as param.activity.
        String[][] cases = {{"startVizpower", "LOGIN"}, {"startVizpowerRun", "RUN"}, {"startVizpowerWrf", "RUN"}, {"startVizpowerUnd", "UND"}};
        for (String[] c : cases) {
            assertTrue(post(c[0], "{\"room\":\"r\"}").containsKey("ok"));
            JSONObject param = (JSONObject) Svc.got.get(Svc.got.size() - 1);
            assertEquals("android.intent.category.VIZPOWER." + c[1], param.getString("wxbProtocol"));
            assertSame(page, param.getJSONObject("param").get("activity"));
        }
    }

    @Test
    public void onReceiveValueRunsEachWeikeAction() {
        // startQrcodeScan needs a route to land on, so the scan route is pointed at a plain
        // Activity.
        provide(RouteType.ACTIVITY, Activity.class, RouterConstant.ROUTE_QR_SCAN);
        // For this app's own package, isSoftInstalled answers msg as a JSON string carrying vName;
        // requestMobileInfo's msg carries Build.MODEL.
        JSONObject data = post("onReceiveValue", "[{\"actionType\":\"isSoftInstalled\",\"name\":\"" + app.getPackageName() + "\"}]");
        assertEquals("1.0", JSON.parseObject(data.getString("msg")).getString("vName"));
        data = post("onReceiveValue", "[{\"actionType\":\"requestMobileInfo\"}]");
        assertEquals(android.os.Build.MODEL, JSON.parseObject(data.getString("msg")).getString("model"));

        // Six actions go in one call. The asserts read back three started intents, which implies
        // quickPayServer and copyUrl start none; they then check the clipboard and that
        // windowClose finished the page.
        bridge.onReceiveValue(message("onReceiveValue", "[{\"actionType\":\"viewImage\",\"index\":-1,\"urls\":[\"https://h5.example/1.png\"]},"
                + "{\"actionType\":\"copyUrl\",\"url\":\"https://h5.example/copy\"},{\"actionType\":\"startQrcodeScan\"},"
                + "{\"actionType\":\"quickPayServer\"},{\"actionType\":\"startOuterApp\",\"action\":\"x.OPEN\",\"category\":\"x.CAT\","
                + "\"urlParams\":[{\"key\":\"k\",\"value\":\"v\"}]},{\"actionType\":\"windowClose\"}]"));
        Intent intent = next(); // the latest first
        assertEquals("x.OPEN", intent.getAction());
        assertTrue(intent.hasCategory("x.CAT"));
        assertEquals("v", intent.getStringExtra("k"));
        intent = next();
        // The scan intent is marked isFromWeb and carries an outHandle extra.
        assertTrue(intent.getBooleanExtra("isFromWeb", false));
        assertTrue(intent.hasExtra("outHandle"));
        intent = next();
        assertEquals(PwrViewImageActivity.class.getName(), intent.getComponent().getClassName());
        // viewImage's index -1 is clamped to 0.
        assertEquals(0, intent.getIntExtra("index", -1));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(page.isFinishing());
    }
}
