/*
 * Logs each request line, then its status, URL, elapsed time and up to 64 KB of the response body.
 * Transport failures are logged at error level and rethrown.
 */
package com.selmelia.android.powersdk.component.net.retrofit;

import com.selmelia.android.powersdk.component.log.PWRLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通过 PWRLogUtil 打印请求和响应（响应体最多 64KB）
 */
public class PwrHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "PwrHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PWRLogUtil.debug(TAG, "--> " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response;
        try {
            // Only IOException is caught, so the failure is logged and then rethrown unchanged to
            // the caller.
            response = chain.proceed(request);
        } catch (IOException e) {
            PWRLogUtil.error(TAG, "<-- HTTP FAILED: " + request.url() + " " + e.getMessage());
            throw e;
        }
        PWRLogUtil.debug(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start)
                + "ms)\n" + response.peekBody(64 * 1024).string());
        return response;
    }
}
