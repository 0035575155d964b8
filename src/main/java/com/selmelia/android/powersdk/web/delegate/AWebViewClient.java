/*
 * Base WebViewClient that gives subclasses a UrlLoader, a plain holder in which they set and read
 * the current page address.
 */
package com.selmelia.android.powersdk.web.delegate;

import android.webkit.WebViewClient;

/**
 * WebViewClient基类，iUrlLoader记录当前页面地址
 */
public class AWebViewClient extends WebViewClient {

    /**
     * One instance per client; it stays null until a subclass sets it.
     */
    protected UrlLoader iUrlLoader = new UrlLoader();

    public static class UrlLoader {
        private String currentUrl;

        public void setCurrentUrl(String currentUrl) {
            this.currentUrl = currentUrl;
        }

        public String getCurrentUrl() {
            return currentUrl;
        }
    }
}
