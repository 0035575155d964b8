/*
 * Sends one HTTP/1.1 request over a plain or TLS socket and lets SocketHttpResponse parse the
 * reply. connect() calls send(), which opens a fresh socket, writes a hand-built head plus the
 * body from SocketHttpRequest, and loads the response. The redirect loop then repeats send()
 * against the resolved Location. The uri, ip, port and socket fields are mutable state shared by
 * these steps, and close() runs between sends because each send replaces the socket field.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket;

import com.selmelia.android.powersdk.base.util.http.SSLContextUtil;
import com.selmelia.android.powersdk.base.util.http.method.socket.request.SocketHttpRequest;
import com.selmelia.android.powersdk.base.util.http.method.socket.response.SocketHttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * 直接在 Socket 上发送 HTTP/1.1 请求（https 时为 TLS），响应交给 SocketHttpResponse 解析。
 * setIp/setPort（HttpDNS 的结果）替换连接的主机和端口，Host 头和证书校验仍用 uri 的域名。
 */
public class SocketHttpConnection {

    /**
     * Not final, because redirects replace it with the resolved Location.
     */
    private URI uri;

    private String ip;

    /**
     * -1 means no override, so send falls back to the URI port or the scheme default.
     */
    private int port = -1;

    private boolean autoRedirect;

    private Socket socket;

    private final SocketHttpRequest request = new SocketHttpRequest();

    private final SocketHttpResponse response = new SocketHttpResponse();

    public SocketHttpConnection(String uri) {
        this.uri = URI.create(uri);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public SocketHttpRequest getRequest() {
        return request;
    }

    public SocketHttpResponse getResponse() {
        return response;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    /**
     * 发送请求并读取响应；autoRedirect 时把同一请求重发到 301/302 的 Location（最多 5 次），换到别的主机时不带 Authorization 和 Cookie
     */
    public void connect() throws IOException {
        send();
        // autoRedirect is rechecked on each pass; at most five redirects follow the first send, so
        // a call makes up to six requests.
        for (int i = 0; i < 5 && autoRedirect; i++) {
            int code = response.getResponseCode();
            String location = response.getHeaderField("Location");
            if ((code != 301 && code != 302) || location == null) {
                break;
            }
            close();
            // Clears the previous hop's headers before the next response is loaded.
            response.getHeader().clear();
            String host = uri.getHost();
            uri = uri.resolve(location);
            if (!host.equalsIgnoreCase(uri.getHost())) {
                request.setRequestProperty("Authorization", null);
                request.setRequestProperty("Cookie", null);
            }
            // The ip and port overrides belonged to the old target, so they are dropped and the
            // new URI's host and port apply.
            ip = null;
            port = -1;
            send();
        }
    }

    private void send() throws IOException {
        String host = uri.getHost();
        boolean https = "https".equalsIgnoreCase(uri.getScheme());
        int targetPort = port > 0 ? port : uri.getPort() > 0 ? uri.getPort() : (https ? 443 : 80);
        socket = new Socket();
        // Connects to the override ip when one is set, otherwise to the hostname, with a 15 s
        // connect timeout and then a 30 s read timeout.
        socket.connect(new InetSocketAddress(ip != null ? ip : host, targetPort), 15000);
        socket.setSoTimeout(30000);
        if (https) {
            // TLS is layered on the already connected socket, with host as the peer name;
            // autoClose true makes closing the SSL socket close the plain one too.
            SSLSocket sslSocket = (SSLSocket) SSLContextUtil.getSSLSocketFactory().createSocket(socket, host, targetPort, true);
            SSLParameters parameters = sslSocket.getSSLParameters();
            // Turns on certificate hostname checking against host, which createSocket alone does
            // not enforce.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            socket = sslSocket;
        }

        // The body is built before the head so that any default Content-Type getBody adds appears
        // in the header loop below.
        byte[] body = request.getBody();
        // An empty path becomes "/", and the raw, still-encoded query is appended.
        String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder head = new StringBuilder();
        head.append(request.getRequestMethod()).append(' ').append(path).append(" HTTP/1.1\r\n");
        // The port is added to Host only when the URI names one, so the ip/port override never
        // appears in Host.
        head.append("Host: ").append(host).append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append("\r\n");
        for (Map.Entry<String, String> entry : request.getRequestProperties().entrySet()) {
            if (entry.getValue() != null) {
                head.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
            }
        }
        if (body != null) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        // Connection: close asks the server to end the stream after this one response.
        head.append("Connection: close\r\n\r\n");

        OutputStream os = socket.getOutputStream();
        os.write(head.toString().getBytes("UTF-8"));
        if (body != null) {
            os.write(body);
        }
        os.flush();

        // The response is read inside send, so getResponse is filled by the time connect returns.
        response.setInputSocketStream(socket.getInputStream());
        response.loadData(request.getRequestMethod());
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // 关闭失败不影响结果
            }
            // Nulling the field lets close be called again harmlessly.
            socket = null;
        }
    }
}
