/*
 * Adapts WebView callbacks for SDK pages: it records each started URL in the inherited iUrlLoader,
 * injects the bundled power-js-sdk.umd.js asset after every page finishes, and serves resources
 * from NewHtmlTemplateUtil's per-appId store before falling back to the default network path. Both
 * shouldInterceptRequest overloads end in the same lookup, which picks a MIME type from the URL
 * text. An optional PageCallback is told of page start, finish and link navigation. HTTP errors
 * for URLs outside the current page prefix are only logged.
 */
package com.selmelia.android.powersdk.page.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.selmelia.android.powersdk.base.util.PwrIoUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.base.util.UrlUtil;
import com.selmelia.android.powersdk.web.delegate.AWebViewClient;
import com.selmelia.android.powersdk.web.utils.AgentWebUtils;
import com.selmelia.android.powersdk.web.utils.NewHtmlTemplateUtil;
import com.selmelia.android.powersdk.web.utils.WebLogUtils;

import java.io.IOException;
import java.io.InputStream;

public class PwrWebClient extends AWebViewClient {

    private static String TAG = PwrWebClient.class.getSimpleName();

    /**
     * Optional listener, set only by the PageCallback constructor; every use checks it for null
     * first.
     */
    private PageCallback pageCallback;
    /**
     * Key passed to the cached-resource lookup; stays null unless the String constructor is used.
     */
    private String appId;

    public PwrWebClient() {
    }

    public PwrWebClient(String appId) {
        this.appId = appId;
    }

    public PwrWebClient(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebLogUtils.e(">>>>onPageStarted", url);
        // Stores the URL that onReceivedHttpError later treats as the prefix of the page's own
        // requests.
        if (iUrlLoader != null) {
            iUrlLoader.setCurrentUrl(url);
        }
        if (pageCallback != null) {
            pageCallback.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时拒绝加载
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebLogUtils.e(">>>>onPageFinished", "onPageFinished: js注入成功");
        // The SDK script is read from assets as UTF-8 on every finish and run in the page; a read
        // failure is only printed, and the callback below still fires.
        try {
            AgentWebUtils.loadJavascript(view,
                    PwrIoUtil.toString(view.getContext().getAssets().open("power-js-sdk.umd.js"), "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pageCallback != null) {
            pageCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        PWRLogUtil.info(">>>>onReceivedHttpError", errorResponse.getData() + "");
        // super is called when the request, its URL, the loader or its current URL is null, or
        // when the request URL starts with the current URL; for example, a 404 from an image on
        // another host is logged above but not passed on.
        if (!((request != null && request.getUrl() != null && iUrlLoader != null && iUrlLoader.getCurrentUrl() != null) && request.getUrl().getPath() != null && !request.getUrl().toString().startsWith(iUrlLoader.getCurrentUrl()))) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        if (pageCallback != null) {
            // The callback is only notified; its result cannot change the return value, which
            // comes from the superclass.
            pageCallback.shouldOverrideUrlLoading(view, request);
        }

        return super.shouldOverrideUrlLoading(view, request);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebLogUtils.i(">>>>shouldInterceptRequest", url);
        WebLogUtils.e(">>>>cache", "use cache");
        // A non-null result is a locally stored copy and is returned instead of loading from the
        // network.
        WebResourceResponse webResourceResponse = lazyLoadWebResourceResponse(view, url, appId);
        if (webResourceResponse == null) {
            WebLogUtils.e(">>>>cache", "webResourceResponse == null");
            webResourceResponse = super.shouldInterceptRequest(view, url);
        }
        return webResourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebLogUtils.e(">>>>shouldInterceptRequest", "request.getRequestHeaders()::" + request.getRequestHeaders());
        // Routes the request-object overload through the String overload so both take the same
        // cache path; the headers are only logged.
        return this.shouldInterceptRequest(view, request.getUrl().toString());
    }

    /**
     * 返回缓存的资源，没有缓存时返回null
     *
     * @return webresource
     */
    private WebResourceResponse lazyLoadWebResourceResponse(WebView webView, String url, String appId) {
        // A null stream means nothing is stored for this URL and appId, which makes the caller
        // defer to the superclass.
        InputStream cacheWebInputStream = NewHtmlTemplateUtil.loadHTML(url, appId);

        if (cacheWebInputStream != null) {
            WebLogUtils.i(TAG, "lazyLoadWebResourceResponse not null " + url);
            //页面后缀匹配时按html返回
            if (UrlUtil.matchSuffix(url)) {
                return new WebResourceResponse("text/html", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".js") > 0) {
                return new WebResourceResponse("application/x-javascript", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".css") > 0) {
                return new WebResourceResponse("text/css", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".jpg") > 0 || url.indexOf(".jpeg") > 0 || url.lastIndexOf("jpg") > 0) {
                return new WebResourceResponse("image/jpeg", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".png") > 0) {
                return new WebResourceResponse("image/png", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".gif") > 0) {
                return new WebResourceResponse("image/gif", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".ico") > 0) {
                return new WebResourceResponse("image/x-icon", "UTF-8", cacheWebInputStream);
            } else if (url.indexOf(".ttf") > 0) {
                return new WebResourceResponse("application/x-font-ttf", "UTF-8", cacheWebInputStream);
            } else {
                // Any stored resource with no recognised extension is served as HTML.
                return new WebResourceResponse("text/html", "UTF-8", cacheWebInputStream);
            }
        } else {
            WebLogUtils.i(TAG, "lazyLoadWebResourceResponse is null " + url);
            return null;
        }
    }

    /**
     * Hooks for the host screen; shouldOverrideUrlLoading returns nothing, so implementations can
     * observe navigation but not cancel it.
     */
    public interface PageCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }
}
