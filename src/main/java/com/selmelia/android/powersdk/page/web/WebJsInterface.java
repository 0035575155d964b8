/*
 * Binds the shared JS-bridge base to one WebView: scripts from the base run in that view, and the
 * command handler it creates is a WeikeJs tied to the same view.
 */
package com.selmelia.android.powersdk.page.web;

import android.content.Context;
import android.webkit.WebView;

import com.selmelia.android.powersdk.web.base.WebJsInterfaceBase;
import com.selmelia.android.powersdk.web.interfaces.IHeaderView;
import com.selmelia.android.powersdk.web.utils.AgentWebUtils;

import java.lang.ref.WeakReference;

public class WebJsInterface extends WebJsInterfaceBase {
    private static final String TAG = "WebJsInterface";

    private WebView webView;

    public WebJsInterface(WeakReference<Context> context, IHeaderView headerView) {
        super(context, headerView);
        tag = TAG;
    }

    /**
     * Call this before any script runs or createWeikeJs fires, because both read this field as it
     * is at that moment.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected void loadJavaScript(String javaScript) {
        AgentWebUtils.loadJavascript(webView, javaScript);
    }

    @Override
    protected void createWeikeJs() {
        weikeJsBase = new WeikeJs(new WeakReference<>(context), webView);
    }
}
