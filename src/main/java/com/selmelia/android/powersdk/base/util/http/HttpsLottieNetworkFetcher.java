/*
 * Lottie network fetcher that opens a plain GET connection with redirects and caching disabled and
 * wraps it in DefaultLottieFetchResult for Lottie to read. For HTTPS, it applies the socket
 * factory and hostname verifier from SSLContextUtil before connecting.
 */
package com.selmelia.android.powersdk.base.util.http;

import android.os.Build;

import com.airbnb.lottie.network.DefaultLottieFetchResult;
import com.airbnb.lottie.network.LottieFetchResult;
import com.airbnb.lottie.network.LottieNetworkFetcher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsLottieNetworkFetcher implements LottieNetworkFetcher {

    @Override
    public LottieFetchResult fetchSync(String url) throws IOException {
        URL aURL = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) aURL.openConnection();
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("GET");
        if (urlConnection instanceof HttpsURLConnection) {
            // 获取SSLContext实例
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                // 获取SSLSocketFactory实例
                SSLSocketFactory sf = sslContext.getSocketFactory();

                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sf);
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLContextUtil.hostnameVerifier);
            }
            // Runs after the block above, so on API level 29 (Q) and below the factory from
            // getSSLSocketFactory replaces any factory taken from the shared SSLContext.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(SSLContextUtil.getSSLSocketFactory());

                ((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLContextUtil.hostnameVerifier);
            }
        }
        // Connecting here, before returning, means connection failures surface as IOException from
        // fetchSync.
        urlConnection.connect();
        return new DefaultLottieFetchResult(urlConnection);
    }
}
