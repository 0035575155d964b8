/*
 * OkHttp interceptor that adds the stored WebView User-Agent to any outgoing request that has
 * none.
 */
package com.selmelia.android.powersdk.base.util.net.interceptor;

import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：User-Agent 与 WebView 相同（请求自己带了时不覆盖）
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = PwrEnvConfigManager.getInstance().getWebViewUserAgent();
        // A blank or missing stored agent is skipped, leaving OkHttp's own default User-Agent in
        // place.
        if (request.header("User-Agent") == null && !PwrValidateUtil.isBlank(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }
}
