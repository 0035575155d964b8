/*
 * Central setup for OkHttp and Retrofit. A static helper applies shared client settings to any
 * builder: no redirects, a stored host-to-proxy table, and a custom SSL socket factory and
 * hostname verifier. The general builder adds timeouts and optional logging before calling that
 * helper. initRetrofit installs a PWRHttpRetrofit whose hooks reuse the helper and pick converters
 * and interceptors per type. The getters then request services bound to the gateway or UC base
 * URL.
 */
package com.selmelia.android.powersdk.base.util.net;

import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.util.net.interceptor.HeaderInterceptor;
import com.selmelia.android.powersdk.base.util.net.interceptor.TokenInterceptor;
import com.selmelia.android.powersdk.component.net.PWRHttpUtil;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpRetrofit;
import com.selmelia.android.powersdk.component.net.retrofit.PWRSSLSocketClient;
import com.selmelia.android.powersdk.component.net.retrofit.PwrHttpLoggingInterceptor;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;

public abstract class PWRBaseHttpUtil extends PWRHttpUtil {

    /**
     * Default variant, without the logging interceptor.
     */
    public static OkHttpClient.Builder getGeneralOkHttpClientBuilder() {
        return PWRBaseHttpUtil.getGeneralOkHttpClientBuilder(false);
    }

    /**
     * 获取通用的okhttp builder，用于所使用okhttp的地方，包裹ProxySelector
     *
     * @param needInterceptor 需要拦截器(true:日志打印到LogCat，否则false)
     * @return builder
     */
    public static OkHttpClient.Builder getGeneralOkHttpClientBuilder(boolean needInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A connection gets 15 seconds to open, and each read may wait 30 seconds.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        // 错误重试
        builder.retryOnConnectionFailure(true);

        // Logging is added before the shared settings; with false, no logging interceptor is
        // installed.
        if (needInterceptor) {
            builder.addInterceptor(new PwrHttpLoggingInterceptor());
        }

        generalOkHttpClientBuilder(builder);
        return builder;
    }

    protected static void generalOkHttpClientBuilder(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }

        // Redirects are not followed, so a 3xx response such as 302 reaches the caller as it is.
        builder.followRedirects(false);
        builder.followSslRedirects(false);

        // Fixed host entries are written to the persisted proxy store on every call; put first
        // removes a host's old entry, so repeated calls add no duplicates.
        PWRBaseProxySelector.ProxyStore.put("mytest.corp.example", "192.168.22.78", 80);
        PWRBaseProxySelector.ProxyStore.put("bitest.corp.example", "192.168.22.78", 80);

        PWRBaseProxySelector.ProxyStore.put("supportrc.corp.example", "192.168.22.80", 80);
        PWRBaseProxySelector.ProxyStore.put("dmprc.corp.example", "192.168.22.80", 80);
        PWRBaseProxySelector.ProxyStore.put("birc.corp.example", "192.168.22.80", 80);
        PWRBaseProxySelector.ProxyStore.put("myrc.corp.example", "192.168.22.80", 80);
        PWRBaseProxySelector.ProxyStore.put("openrc.corp.example", "192.168.22.80", 80);

        // Inside this branch the store is non-empty, so the selector chosen is a new
        // PWRBaseProxySelector, which copies the store once when it is built.
        if (!PwrValidateUtil.isEmpty(PWRBaseProxySelector.ProxyStore.get())) {
            ProxySelector proxySelector = PwrValidateUtil.isEmpty(PWRBaseProxySelector.ProxyStore.get()) ? ProxySelector.getDefault()
                    : new PWRBaseProxySelector();
            builder.proxySelector(proxySelector);
        }

        // Uses the first trust manager from PWRSSLSocketClient, cast to X509TrustManager,
        // alongside its socket factory.
        builder.sslSocketFactory(PWRSSLSocketClient.getSSLSocketFactory(), (X509TrustManager) PWRSSLSocketClient.getTrustManager()[0]);
        builder.hostnameVerifier(PWRSSLSocketClient.getHostnameVerifier());
    }

    public static void initRetrofit() {
        init(new PWRHttpRetrofit() {

            protected OkHttpClient.Builder getOkHttpClientBuilder() {
                OkHttpClient.Builder builder = super.getOkHttpClientBuilder();
                // Applies the shared settings on top of the builder from the base class.
                generalOkHttpClientBuilder(builder);

                return builder;
            }

            protected Converter.Factory getConverterFactory(int type) {
                return PWRBaseConverterFactory.create(type);
            }

            protected Interceptor getLdInterceptor() {
                // Gateway requests use TokenInterceptor(0); UC requests get HeaderInterceptor
                // ahead of TokenInterceptor(1) in the list, and third-party requests get only
                // HeaderInterceptor.
                return new TokenInterceptor(0);
            }

            @Override
            protected List<Interceptor> getUcInterceptor() {
                List<Interceptor> list = new ArrayList<>();
                list.add(new HeaderInterceptor());
                list.add(new TokenInterceptor(1));
                return list;
            }

            @Override
            protected Interceptor getThirdInterceptor() {
                return new HeaderInterceptor();
            }
        });
    }

    public static <T> T getLdApiService(final Class<T> apiServiceClass) {
        // Passes type 0 with the gateway URL; getLdAuthApiService adds a fourth argument of 2, and
        // the UC getters pass type 1 with the UC URL.
        return getApiService(apiServiceClass, PwrEnvConfigManager.getInstance().getPowerAppGateway(), 0);
    }

    public static <T> T getLdAuthApiService(final Class<T> apiServiceClass) {
        return getApiService(apiServiceClass, PwrEnvConfigManager.getInstance().getPowerAppGateway(), 0, 2);
    }

    public static <T> T getUcApiService(final Class<T> apiServiceClass) {
        return getApiService(apiServiceClass, PwrEnvConfigManager.getInstance().getUcUrl(), 1);
    }

    public static <T> T getUcApiService(final Class<T> apiServiceClass, Map<String, String> headerMap) {
        return getApiService(apiServiceClass, PwrEnvConfigManager.getInstance().getUcUrl(), 1, headerMap);
    }

}
