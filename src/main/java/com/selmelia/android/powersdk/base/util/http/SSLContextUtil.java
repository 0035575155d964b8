/*
 * Supplies a TLS socket factory and a hostname verifier from the platform defaults, with a
 * fallback when a fresh context cannot be built.
 */
package com.selmelia.android.powersdk.base.util.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * https 使用平台默认的证书校验和域名校验
 */
public class SSLContextUtil {

    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * @return 平台默认信任库初始化的 TLS SSLContext，获取失败时为 null
     */
    public static SSLContext getSSLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init use the platform's
            // default providers.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = getSSLContext();
        // Falls back to the default HttpsURLConnection factory when getSSLContext returned null.
        return sslContext != null ? sslContext.getSocketFactory() : HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
