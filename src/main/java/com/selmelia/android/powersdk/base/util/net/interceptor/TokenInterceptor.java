/*
 * Adds the logged-in user's token as the Authorization header and retries once when the JSON body
 * reports code 401. intercept proceeds with the request and peeks at the body for the code. On
 * expiry it calls renewToken, which is synchronized across all instances. renewToken calls
 * refreshTokenEX through a UC Retrofit service, stores the new user data and returns the new token
 * for one more proceed. The shared state is the stored login user read through LoginedUserUtils.
 */
package com.selmelia.android.powersdk.base.util.net.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.net.PWRBaseApiService;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 给没有 Authorization 的请求带上登录用户的 token；用户 token 过期（返回 code 401）时
 * 通过 refreshTokenEX 续期一次，保存新 token 后重发请求。
 */
public class TokenInterceptor implements Interceptor {

    private static final String TAG = "TokenInterceptor";

    /**
     * 0: 网关接口，1: UC接口
     */
    private final int type;

    public TokenInterceptor(int type) {
        this.type = type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PwrLoginedUser user = LoginedUserUtils.getLoginedUser(PWRContextUtil.getApplication());
        String token = user != null && user.isLogin() ? user.getMobileCookie() : null;
        // Without a login token, the request goes through unchanged and is never retried.
        if (token == null) {
            return chain.proceed(request);
        }
        // An Authorization header already on the request is kept.
        if (request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", token).build();
        }
        Response response = chain.proceed(request);
        // 只续期用户自己的 token（刷新接口本身带的是 refreshCookie，不会再次续期）
        if (!token.equals(request.header("Authorization")) || !isTokenExpired(response)) {
            return response;
        }
        String newToken = renewToken(token);
        if (PwrValidateUtil.isBlank(newToken)) {
            // If renewal fails, the original 401 response is returned rather than an error.
            return response;
        }
        PWRLogUtil.info(TAG, "token renewed, type=" + type + ", retry " + request.url());
        // The first response is closed before the retry so its connection is released; calling
        // proceed a second time is allowed for application interceptors.
        response.close();
        return chain.proceed(request.newBuilder().header("Authorization", newToken).build());
    }

    private static boolean isTokenExpired(Response response) {
        try {
            // peekBody copies up to 1 MB without consuming the body, so the caller can still read
            // it; a longer body is cut off, fails to parse and counts as not expired.
            JSONObject json = JSON.parseObject(response.peekBody(1024 * 1024).string());
            return json != null && json.getIntValue("code") == 401;
        } catch (Exception e) {
            // A body that is not JSON or cannot be read counts as not expired.
            return false;
        }
    }

    /**
     * @return 新 token，续期失败为 null；并发时只续期一次，其它请求直接用已续期的 token
     */
    private static synchronized String renewToken(String expiredToken) throws IOException {
        // The stored user is reread under the class lock. If another thread has already renewed,
        // the stored token differs from expiredToken and is returned without a second network
        // call.
        PwrLoginedUser user = LoginedUserUtils.getLoginedUser(PWRContextUtil.getApplication());
        if (user == null || !user.isLogin()) {
            return null;
        }
        if (!expiredToken.equals(user.getMobileCookie())) {
            return user.getMobileCookie();
        }
        Map<String, Object> params = new HashMap<>();
        // The refresh request sends isLanding=1 and authenticates with the refresh cookie, not the
        // expired token.
        params.put("isLanding", 1);
        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", user.getRefreshCookie());
        retrofit2.Response<ResponseBody> response = PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class)
                .refreshTokenEX(params, headers).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(response.body().string());
        // Success requires HTTP 2xx, code 200 and a data object; anything else returns null.
        if (json == null || json.getIntValue("code") != 200 || json.getJSONObject("data") == null) {
            return null;
        }
        PwrLoginedUser renewed = json.getJSONObject("data").toJavaObject(PwrLoginedUser.class);
        // The stored user is updated before returning, so later requests and the recheck at the
        // top of this method see the new token.
        LoginedUserUtils.updateToken(renewed);
        return renewed.getMobileCookie();
    }
}
