/*
 * Runs HttpUtil, HttpURLConnectionUtil, NetstudyHttpUtil and the Lottie fetcher against a loopback
 * HttpServer, so every request travels over a real socket. The server is started before each test
 * and stopped after it. Its shared handler routes by path: /echo writes back the method,
 * Content-Type, Authorization and User-Agent, then the body; /jump redirects there with 302;
 * /login answers 9001; /file.bin serves fixed bytes; anything else is 404. Tests read the echo to
 * see how bodies are encoded, how redirects and status codes become results or exceptions, and
 * which headers reach which host.
 */
package com.selmelia.android.powersdk.base.util.http;

import static com.selmelia.android.powersdk.Loopback.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;


import com.airbnb.lottie.network.LottieFetchResult;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.Loopback;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.http.method.HttpURLConnectionUtil;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Shared by the handler routes set up here and by tests that add their own contexts to it.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        PWRContextUtil.init(RuntimeEnvironment.getApplication(), false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Loopback.start("/", (ex, body) -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/jump")) {
                // A relative Location, so the client has to resolve it against the server it just
                // called.
                ex.getResponseHeaders().add("Location", "/echo");
                reply(ex, 302, "");
            } else if (path.equals("/login")) {
                // 9001 is not a standard HTTP status; the redirect test expects HttpUtil.post to
                // turn it into the text "login".
                reply(ex, 9001, "");
            } else if (path.equals("/echo")) {
                reply(ex, 200, ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                        + ex.getRequestHeaders().getFirst("Authorization") + "|" + ex.getRequestHeaders().getFirst("User-Agent") + "\n" + body);
            } else if (path.equals("/file.bin")) {
                reply(ex, 200, "file-body");
            } else {
                reply(ex, 404, "missing");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Puts the payload under "data", the key post reads the body from; post also writes statusCode
     * and location back into this same object.
     */
    private String post(String path, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("data", data);
        return HttpUtil.post(Loopback.url(server, path), json);
    }

    @Test
    public void postSendsFormFieldsStringBodyAndFiles() throws Exception {
        JSONObject form = new JSONObject();
        form.put("a", "1");
        form.put("n", 2);
        // An array value is sent as a repeated field, list=x&list=y.
        form.put("list", new String[] {"x", "y"});
        String result = post("/echo", form);
        assertTrue(result, result.startsWith("POST|application/x-www-form-urlencoded"));
        assertTrue(result, result.contains("a=1") && result.contains("n=2") && result.contains("list=x&list=y"));

        // A plain string as data goes out as the raw body instead of as form fields.
        result = post("/echo", "line1\nline2");
        assertTrue(result, result.startsWith("POST|") && result.endsWith("\nline1\nline2"));

        File file = File.createTempFile("upload", ".txt");
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write("file-content".getBytes());
        }
        // Adding a File switches the request to multipart: the echo shows the boundary in
        // Content-Type, the file's name and content, and the plain fields as their own parts.
        form.put("file", file);
        result = post("/echo", form);
        assertTrue(result, result.contains("multipart/form-data; boundary="));
        assertTrue(result, result.contains("filename=\"" + file.getName() + "\"") && result.contains("file-content"));
        assertTrue(result, result.contains("name=\"a\"\n\n1\n"));
    }

    @Test
    public void postFollowsOrReportsRedirectsAndMapsStatusCodes() throws Exception {
        JSONObject json = new JSONObject();
        json.put("data", "x");
        // Redirects are followed by default, the second request is a GET as the echo's first field
        // shows, and statusCode records the final 200.
        assertTrue(HttpUtil.post(Loopback.url(server, "/jump"), json).startsWith("GET|"));
        assertEquals(200, json.getIntValue("statusCode"));

        json = new JSONObject();
        json.put("data", "x");
        // With canRedirect false, post returns null and leaves the 302 and its Location in the
        // same JSON for the caller.
        json.put("canRedirect", false);
        assertNull(HttpUtil.post(Loopback.url(server, "/jump"), json));
        assertEquals(302, json.getIntValue("statusCode"));
        assertEquals("/echo", json.getString("location"));

        assertEquals("login", post("/login", "x"));
        // Statuses with no special mapping, such as 404, throw HttpUtilException carrying the
        // code.
        try {
            post("/nothing", "x");
            fail();
        } catch (HttpUtilException e) {
            assertEquals(404, e.getCode());
        }
    }

    /** HttpURLConnection itself follows no redirect from http to https: HttpURLConnectionUtil does. */
    @Test
    public void aRedirectToAnotherHostCarriesNoAuthorization() throws Exception {
        File keys = new File(File.createTempFile("tls", "").getPath() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost,ip:127.0.0.1", "-keystore", keys.getPath(), "-storepass", "secret").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // The same store also acts as the trust store, so the client accepts the certificate the
        // target presents.
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer target = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        target.setHttpsConfigurator(new HttpsConfigurator(tls));
        target.createContext("/", ex -> {
            // Echoes the Authorization header the HTTPS target received, or the text "null" when
            // none arrived.
            reply(ex, 200, "" + ex.getRequestHeaders().getFirst("Authorization"));
            ex.close();
        });
        target.start();
        server.createContext("/to/", ex -> {
            ex.getResponseHeaders().add("Authorization", "tok");
            ex.getResponseHeaders().add("Location", "https://" + ex.getRequestURI().getPath().substring(4) + ":" + target.getAddress().getPort() + "/");
            reply(ex, 302, "");
            ex.close();
        });
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default factory is swapped so HttpsURLConnection trusts the test certificate, and
        // the finally block puts the platform one back for other tests.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            for (String host : new String[] {"127.0.0.1", "localhost"}) {
                String expected = host.equals("localhost") ? "null" : "tok";
                JSONObject json = new JSONObject();
                json.put("Authorization", "tok");
                StringBuilder seen = new StringBuilder();
                // getStream takes request headers from the JSON and hands the response stream to
                // the callback, which collects the body.
                HttpURLConnectionUtil.getStream(Loopback.url(server, "/to/" + host), json, is -> seen.append(new String(Loopback.read(is))));
                assertEquals(expected, seen.toString());
                // This JSON carries no Authorization, yet the expected results are the same, so
                // the token the target sees comes from the 302 response's own Authorization
                // header.
                assertEquals(expected, HttpUtil.post(Loopback.url(server, "/to/" + host), new JSONObject()));
            }
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platform);
            target.stop(0);
        }
    }

    @Test
    public void downLoadFileSavesTheBody() throws Exception {
        // downLoadFile returns the path it saved to, and the file holds exactly the served bytes.
        String path = HttpUtil.downLoadFile(Loopback.url(server, "/file.bin"), "dl.bin");
        assertArrayEquals("file-body".getBytes(), Loopback.read(new FileInputStream(path)));
    }

    @Test
    public void netstudyPostFormSendsTokenAndParsesJson() throws Exception {
        PwrLoginedUser user = new PwrLoginedUser();
        user.setMobileCookie("tok-1");
        // Saves a logged-in user whose mobile cookie is expected back as the Authorization header
        // of postForm.
        LoginedUserUtils.saveLoginedUser(null, user);
        JSONObject data = new JSONObject();
        data.put("q", "v");
        // The added context answers with JSON holding the body, Authorization and User-Agent it
        // saw, so postForm's parsed result can be checked field by field.
        server.createContext("/json", ex -> {
            String body = new String(Loopback.read(ex.getRequestBody()), "UTF-8");
            JSONObject answer = new JSONObject();
            answer.put("body", body);
            answer.put("auth", ex.getRequestHeaders().getFirst("Authorization"));
            answer.put("ua", ex.getRequestHeaders().getFirst("User-Agent"));
            reply(ex, 200, answer.toJSONString());
            ex.close();
        });
        JSONObject result = NetstudyHttpUtil.postForm(Loopback.url(server, "/json"), data, null, true);
        // The form body carries a "__data=true" field besides the given data, the token comes from
        // the saved user, and the User-Agent is the web view agent from PwrEnvConfigManager.
        assertTrue(result.getString("body"), result.getString("body").contains("__data=true"));
        assertEquals("tok-1", result.getString("auth"));
        assertEquals(PwrEnvConfigManager.getInstance().getWebViewUserAgent(), result.getString("ua"));
    }

    @Test
    public void lottieFetcherReadsFromLoopback() throws Exception {
        // fetchSync reads the URL and exposes the body as a stream; close releases the result once
        // the bytes are checked.
        LottieFetchResult result = new HttpsLottieNetworkFetcher().fetchSync(Loopback.url(server, "/file.bin"));
        assertTrue(result.isSuccessful());
        assertArrayEquals("file-body".getBytes(), Loopback.read(result.bodyByteStream()));
        result.close();
    }
}
