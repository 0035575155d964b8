/*
 * Immutable event that carries the page to open after login and whether that page hides its
 * navigation bar.
 */
package com.selmelia.android.powersdk.base.event;

/**
 * EventBus 消息：h5 请求登录，登录后打开 url
 */
public class PwrRequestLoginMsg {

    private final String url;

    private final boolean hideNavigationBar;

    public PwrRequestLoginMsg(String url, boolean hideNavigationBar) {
        this.url = url;
        this.hideNavigationBar = hideNavigationBar;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHideNavigationBar() {
        return hideNavigationBar;
    }
}
