package com.selmelia.android.powersdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/** Test helper: a JDK HttpServer on 127.0.0.1, free port. */
public class Loopback {

    public interface Handler {
        void handle(HttpExchange ex, String body) throws IOException;
    }

    public static HttpServer start(String path, Handler handler) throws IOException {
        // Port 0 means any free port; the backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, ex -> {
            try {
                handler.handle(ex, new String(read(ex.getRequestBody()), "UTF-8"));
            } finally {
                // Closing here ends the exchange even when the handler sent nothing or threw.
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // With HttpServer, length -1 means no response body. Example: reply(ex, 204, "") sends no
        // body, while "ok" sends length 2.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        // Reads until end of stream, then closes the stream.
        for (int n; (n = is.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toByteArray();
    }
}
