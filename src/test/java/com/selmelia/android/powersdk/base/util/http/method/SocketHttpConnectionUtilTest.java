/*
 * Tests SocketHttpConnectionUtil, which speaks HTTP over a plain socket, against a hand-written
 * HTTP/1.1 server on a loopback ServerSocket. A daemon thread accepts one connection at a time,
 * and answer reads the request head and a Content-Length body. It then picks a reply by path:
 * redirects under /jump/, lower-case header spelling, chunked bodies sent whole or in timed
 * halves, a 204 that holds the connection open, any answer encoded after /raw/, or by default an
 * echo of the request line and body. The tests check that the client copes with each framing and
 * drops credentials when a redirect changes host.
 */
package com.selmelia.android.powersdk.base.util.http.method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;


import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.Loopback;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** A raw HTTP/1.1 server on loopback: it writes "Content-Length" and chunked answers as real servers spell them. */
@RunWith(RobolectricTestRunner.class)
public class SocketHttpConnectionUtilTest {

    /**
     * Bound to port 0 on loopback so each run gets a free port; closing it in tearDown ends the
     * accept loop.
     */
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        PWRContextUtil.init(RuntimeEnvironment.getApplication(), false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // Once the socket is closed, accept throws, the catch swallows it, and this condition
            // then ends the loop.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static void answer(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time up to the blank line, so no body byte is taken with the head.
        while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
            head.write(in.read());
        }
        String headText = head.toString("UTF-8");
        int length = 0;
        for (String line : headText.split("\r\n")) {
            // Only this exact spelling is recognised, so a request spelled otherwise is read as
            // having an empty body.
            if (line.startsWith("Content-Length: ")) {
                length = Integer.parseInt(line.substring(16));
            }
        }
        byte[] body = new byte[length];
        // A read may return fewer bytes than asked, so the offset advances until the whole body
        // has arrived.
        for (int off = 0; off < length; ) {
            off += in.read(body, off, length - off);
        }
        // The request line without its protocol, e.g. "POST /len"; most paths echo this, a newline
        // and the body.
        String requestLine = headText.substring(0, headText.indexOf(" HTTP/1.1"));
        // For paths ending in /head the echo is the whole request head, so tests can look for
        // Cookie and Authorization lines.
        String echo = requestLine.endsWith("/head") ? headText : requestLine + "\n" + new String(body, "UTF-8");
        String answer;
        if (requestLine.contains(" /jump/")) {
            // The Location is everything after "/jump", slash included: "/jump/chunk" goes to
            // "/chunk", and "/jump//localhost:port/head" goes to the protocol-relative
            // "//localhost:port/head" on another host name.
            answer = "HTTP/1.1 302 Found\r\nLocation: " + requestLine.substring(requestLine.indexOf("/jump/") + 5) + "\r\nContent-Length: 0\r\n\r\n";
        } else if (requestLine.endsWith("/lower")) {
            // Lower-case header name, no space after the colons and an empty header value, all of
            // which the client must parse.
            answer = "HTTP/1.1 200 OK\r\ncontent-length: 5\r\nX-A:b\r\nX-E:\r\n\r\nhello";
        } else if (requestLine.endsWith("/split")) {
            // The first chunk is written and flushed, then a pause comes before the rest, so the
            // client must keep reading across separate arrivals.
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes("UTF-8"));
            socket.getOutputStream().flush();
            Thread.sleep(200);
            answer = "5\r\nworld\r\n0\r\n\r\n";
        } else if (requestLine.endsWith("/chunk")) {
            // Splits the echo into two chunks with hex sizes: "POST /chunk\nx" has 13 characters,
            // so it goes out as chunks of 6 and 7.
            int half = echo.length() / 2;
            answer = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(half) + "\r\n" + echo.substring(0, half)
                    + "\r\n" + Integer.toHexString(echo.length() - half) + "\r\n" + echo.substring(half) + "\r\n0\r\n\r\n";
        } else if (requestLine.contains(" /raw/")) {
            // The reply is exactly the decoded text after "/raw/", letting a test send any
            // malformed or split answer.
            answer = URLDecoder.decode(requestLine.substring(requestLine.indexOf("/raw/") + 5), "UTF-8");
        } else if (requestLine.endsWith("/none")) {
            socket.getOutputStream().write("HTTP/1.1 204 No Content\r\n\r\n".getBytes("UTF-8"));
            // This blocks until the client sends or closes, so the 204 has no length and no end of
            // stream, and the client has to stop on the status alone.
            in.read(); // the connection stays open until the client closes it
            return;
        } else {
            answer = "HTTP/1.1 200 OK\r\nContent-Length: " + echo.length() + "\r\nSet-Cookie: s=1; Path=/\r\n\r\n" + echo;
        }
        // Each '|' is a flush and a pause, so the client's read ends there.
        for (String piece : answer.split("\\|")) {
            socket.getOutputStream().write(piece.getBytes("UTF-8"));
            socket.getOutputStream().flush();
            Thread.sleep(100);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /** Posts to the loopback server, which writes back the given answer. */
    private String post(String answer, JSONObject params) throws Exception {
        // Encodes the answer so CR, LF, '|' and non-ASCII text survive inside the request path.
        return SocketHttpConnectionUtil.post(url("/raw/" + URLEncoder.encode(answer, "UTF-8")), params);
    }

    @Test
    public void postReadsContentLengthAndChunkedBodies() throws Exception {
        JSONObject form = new JSONObject();
        form.put("a", "1");
        JSONObject params = new JSONObject();
        params.put("data", form);
        // Form data goes out as a url-encoded body and is echoed back, and the status is written
        // into params as statusCode.
        assertEquals("POST /len\na=1", SocketHttpConnectionUtil.post(url("/len"), params));
        assertEquals(200, params.getIntValue("statusCode"));

        params = new JSONObject();
        params.put("data", "hello chunked world");
        assertEquals("POST /chunk\nhello chunked world", SocketHttpConnectionUtil.post(url("/chunk"), params));
    }

    @Test
    public void postReadsAnyHeaderSpellingSplitChunksAndTheBodyAfterARedirect() throws Exception {
        JSONObject params = new JSONObject();
        params.put("data", "x");
        assertEquals("hello", SocketHttpConnectionUtil.post(url("/lower"), params));
        assertEquals("helloworld", SocketHttpConnectionUtil.post(url("/split"), params));
        // After the redirect to /chunk, the method stays POST and the data is sent again, and the
        // body returned is the second response's.
        assertEquals("POST /chunk\nx", SocketHttpConnectionUtil.post(url("/jump/chunk"), params));
    }

    @Test
    public void postSendsTheCallersCredentialsOnlyToItsOwnHost() throws Exception {
        String other = "/jump//localhost:" + server.getLocalPort() + "/head";
        for (String path : new String[] {"/jump/head", other, "/jump/jump/jump/jump/jump" + other}) {
            JSONObject params = new JSONObject();
            params.put("cookie", "c=1");
            params.put("Authorization", "tok");
            String head = SocketHttpConnectionUtil.post(url(path), params);
            boolean same = path.equals("/jump/head");
            // Cookie and Authorization must appear only when every hop stayed on the first host,
            // and be absent otherwise.
            assertTrue(head, head.contains("Cookie: c=1\n") == same && head.contains("Authorization: tok\n") == same);
        }
    }

    @Test
    public void downLoadFileFollowsTheRedirectAndSavesTheBody() throws Exception {
        // The download is a GET with an empty body, so after the redirect the saved file holds
        // "GET /len\n".
        String path = SocketHttpConnectionUtil.downLoadFile(url("/jump/len"), "socket/dl.txt");
        assertArrayEquals("GET /len\n".getBytes(), Loopback.read(new FileInputStream(path)));
    }

    @Test
    public void postJoinsHeadsChunkLinesAndEndMarkersSplitAcrossReads() throws Exception {
        JSONObject params = new JSONObject();
        String chunked = "HTTP/1.1 200 OK\r\ntransfer-encoding: chunked\r\n\r\n";
        // Each '|' becomes a separate write: here inside a header name, then in the chunk-size
        // line's CRLF, after chunk data, and around the end marker.
        assertEquals("hello", post("HTTP/1.1 200 OK\r\nContent-|Length: 5\r\n\r\nhello", params));
        assertEquals("hello", post(chunked + "5\r|\nhello\r\n0\r\n\r\n", params));
        assertEquals("hello", post(chunked + "5\r\nhello|\r\n0\r\n\r\n", params));
        assertEquals("hello", post(chunked + "5\r\nhello\r\n|0\r\n|\r\n", params));
        // A header value with multi-byte text comes before Content-Length, and the 5 still counts
        // only the body.
        assertEquals("hello", post("HTTP/1.1 200 OK\r\nX-Name: 中文\r\nContent-Length: 5\r\n\r\nhello", params));
    }

    @Test
    public void postReadsABodyWithoutLengthAndRejectsAShortOrEmptyAnswer() throws Exception {
        JSONObject params = new JSONObject();
        // With neither length nor chunking, the body runs until the server closes, across two
        // writes.
        assertEquals("hello", post("HTTP/1.1 200 OK\r\n\r\nhel|lo", params));
        // A 204 yields null without waiting for the held-open connection to close.
        assertNull(SocketHttpConnectionUtil.post(url("/none"), params));
        // A body shorter than its Content-Length, an empty answer and a chunked answer cut off
        // before any chunk each throw IOException.
        assertThrows(IOException.class, () -> post("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\nhello", params));
        assertThrows(IOException.class, () -> post("", params));
        assertThrows(IOException.class, () -> post("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n", params));
    }
}
