/*
 * Builds a Retrofit for a base URL and API type from hook methods that subclasses override: the
 * client builder, the converter and the interceptors for each type. In this base class the hooks
 * other than the client builder return null. Interceptors are added in this order: default
 * headers, type-specific interceptors, then debug logging. The logging interceptor therefore sees
 * the headers added before it. Each call creates a new OkHttpClient.
 */
package com.selmelia.android.powersdk.component.net.retrofit;

import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 生成 Retrofit，子类通过各 get 方法提供 okhttp 配置、解析器和各类接口的拦截器
 */
public class PWRHttpRetrofit {

    protected OkHttpClient.Builder getOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Returning null adds no converter. Retrofit can then only return the raw body types it
     * supports natively.
     */
    protected Converter.Factory getConverterFactory(int type) {
        return null;
    }

    protected Interceptor getLdInterceptor() {
        return null;
    }

    protected List<Interceptor> getUcInterceptor() {
        return null;
    }

    protected Interceptor getThirdInterceptor() {
        return null;
    }

    private List<Interceptor> getInterceptors(int type) {
        // Type 1 takes the whole list. Type 0 takes the single ld interceptor, and any other value
        // takes the third-party one.
        if (type == 1) {
            return getUcInterceptor();
        }
        // The singleton list can hold null. The loop in getRetrofit skips null elements.
        return Collections.singletonList(type == 0 ? getLdInterceptor() : getThirdInterceptor());
    }

    public Retrofit getRetrofit(String baseUrl, int type, final Map<String, String> headers) {
        OkHttpClient.Builder builder = getOkHttpClientBuilder();
        // A null or empty map adds no header interceptor.
        if (headers != null && !headers.isEmpty()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // 接口方法自己带的同名请求头优先
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // A header is added only when the request lacks it. For example, a method
                        // annotated needAuth:2 keeps 2 even if the defaults say 1.
                        if (chain.request().header(entry.getKey()) == null) {
                            request.header(entry.getKey(), entry.getValue());
                        }
                    }
                    return chain.proceed(request.build());
                }
            });
        }
        List<Interceptor> interceptors = getInterceptors(type);
        // A null list from the hook is treated as empty.
        for (Interceptor interceptor : interceptors == null ? new ArrayList<Interceptor>() : interceptors) {
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
        }
        // Added last among the application interceptors, so logging runs after the header and type
        // interceptors.
        if (PWRContextUtil.isDebug()) {
            builder.addInterceptor(new PwrHttpLoggingInterceptor());
        }
        // The RxJava2 call adapter lets service methods return RxJava 2 types such as Observable.
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The converter can differ by API type, matching the type parameter of PWRHttpUtil.
        Converter.Factory converterFactory = getConverterFactory(type);
        if (converterFactory != null) {
            retrofit.addConverterFactory(converterFactory);
        }
        return retrofit.build();
    }
}
