/*
 * Static entry point that keeps one PWRHttpRetrofit, set by init, and creates Retrofit service
 * proxies from it. Every getApiService overload ends in the header-map version, which builds a new
 * Retrofit on each call. Calling any overload before init throws NullPointerException.
 */
package com.selmelia.android.powersdk.component.net;

import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpRetrofit;

import java.util.HashMap;
import java.util.Map;

/**
 * Retrofit 接口服务的入口，先 init 再 getApiService
 */
public class PWRHttpUtil {

    private static PWRHttpRetrofit httpRetrofit;

    public static void init(PWRHttpRetrofit retrofit) {
        httpRetrofit = retrofit;
    }

    /**
     * @param type 0: 网关接口，1: UC接口，其它: 第三方接口（决定使用的拦截器和解析器）
     */
    public static <T> T getApiService(Class<T> apiServiceClass, String baseUrl, int type) {
        // The cast selects the Map overload. A null map means no default headers are added.
        return getApiService(apiServiceClass, baseUrl, type, (Map<String, String>) null);
    }

    /**
     * @param needAuth 每个请求都带上请求头 needAuth（与接口上的 @Headers("needAuth:2") 相同）
     */
    public static <T> T getApiService(Class<T> apiServiceClass, String baseUrl, int type, int needAuth) {
        Map<String, String> headers = new HashMap<String, String>();
        // For example, needAuth 2 adds the header "needAuth: 2" to every request that does not
        // already set it.
        headers.put("needAuth", String.valueOf(needAuth));
        return getApiService(apiServiceClass, baseUrl, type, headers);
    }

    /**
     * @param headers 每个请求都带上的请求头
     */
    public static <T> T getApiService(Class<T> apiServiceClass, String baseUrl, int type, Map<String, String> headers) {
        return httpRetrofit.getRetrofit(baseUrl, type, headers).create(apiServiceClass);
    }
}
