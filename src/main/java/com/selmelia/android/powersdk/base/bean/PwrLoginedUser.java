/*
 * Serializable token pair for the signed-in user; LoginedUserUtils stores it as JSON, and login
 * state depends on the access token alone.
 */
package com.selmelia.android.powersdk.base.bean;

import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.Serializable;

/**
 * 登录用户（UC 登录、刷新 token 接口返回的 data）
 */
public class PwrLoginedUser implements Serializable {

    //访问令牌，请求头 Authorization 的值
    private String mobileCookie;

    //刷新令牌，用于换取新的 mobileCookie
    private String refreshCookie;

    public String getMobileCookie() {
        return mobileCookie;
    }

    public void setMobileCookie(String mobileCookie) {
        this.mobileCookie = mobileCookie;
    }

    public String getRefreshCookie() {
        return refreshCookie;
    }

    public void setRefreshCookie(String refreshCookie) {
        this.refreshCookie = refreshCookie;
    }

    /**
     * 持有访问令牌即为已登录
     */
    public boolean isLogin() {
        // A user holding only a refreshCookie counts as logged out.
        return !PwrValidateUtil.isBlank(mobileCookie);
    }
}
