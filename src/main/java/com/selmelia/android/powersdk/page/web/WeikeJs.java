/*
 * Gives WeikeJsBase's command handling a concrete output by running its reply scripts in the
 * WebView passed at construction.
 */
package com.selmelia.android.powersdk.page.web;

import android.content.Context;
import android.webkit.WebView;

import com.selmelia.android.powersdk.web.base.WeikeJsBase;
import com.selmelia.android.powersdk.web.utils.AgentWebUtils;

import java.lang.ref.WeakReference;

public class WeikeJs extends WeikeJsBase {
    private final WebView webView;

    public WeikeJs(WeakReference<Context> context, WebView webView) {
        super(context);
        this.webView = webView;
        // Set after super so it replaces the base default tag used in log lines.
        tag = "WeikeJs";
    }

    @Override
    protected void loadJavaScript(String javaScript) {
        AgentWebUtils.loadJavascript(webView, javaScript);
    }
}
