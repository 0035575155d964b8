/*
 * Full-screen page that loads a URL given through ARouter extras, with optional request headers, a
 * title bar and a "more" menu. onCreate must inject the extras first, then builds the views, the
 * WebView clients and the JS bridge, and loads the page last. Through WebJsInterface the page can
 * toggle the title bar (changeHeaderStatus) and request a location (getLocation). The location
 * request goes to a service the host registers under a route, and the result is written back
 * through the same bridge. Back presses step through the WebView history before the page closes,
 * and the WebView is destroyed in onDestroy.
 */
package com.selmelia.android.powersdk.page.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteService;
import com.selmelia.android.powersdk.component.util.PWRCommonUtils;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.page.R;
import com.selmelia.android.powersdk.web.base.WebJsInterfaceBase;
import com.selmelia.android.powersdk.web.interfaces.IHeaderView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * h5页面，通过 window.PowerJsBridge 与原生交互（见 assets/power-js-sdk.umd.js）
 */
@Route(path = RouterConstant.ROUTE_WEB)
public class PwrWebActivity extends Activity implements IHeaderView, WebJsInterfaceBase.Callback {

    /**
     * Address to load; passed to loadUrl as it is.
     */
    @Autowired
    String url;
    @Autowired
    boolean hideNavigationBar;
    //请求头，json对象
    @Autowired
    String headers;
    //右上角"更多"菜单及其中的刷新、复制链接、在浏览器打开（大于0时显示）
    @Autowired
    boolean hasMore;
    /**
     * Each menu item appears only when its count is above 0, and only if hasMore shows the menu at
     * all.
     */
    @Autowired
    int refresh;
    @Autowired
    int copy;
    @Autowired
    int open;
    //页面加载时是否显示loading
    @Autowired
    boolean needGifLoading;

    /**
     * Title bar; must be assigned before changeHeaderStatus is called, since that method uses it
     * directly.
     */
    private View header;
    private WebView webView;
    private WebJsInterface webJsInterface;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the intent extras; every field read below depends on
        // this running first.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.pwr_ac_web);
        header = findViewById(R.id.web_header);
        // Example: hideNavigationBar=true hides the bar at start; the page can still show it later
        // through the bridge.
        changeHeaderStatus(hideNavigationBar ? View.GONE : View.VISIBLE);
        final TextView title = findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        View more = findViewById(R.id.web_more);
        more.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(this::showMore);
        final View loading = findViewById(R.id.web_loading);

        webView = findViewById(R.id.web_view);
        // Pages rely on JavaScript for the bridge and on DOM storage for localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PwrWebClient(new PwrWebClient.PageCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading view shows at each page start only when needGifLoading is set, and
                // onPageFinished hides it.
                loading.setVisibility(needGifLoading ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            }
        }));
        // The title bar shows whatever title the loaded page reports.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        // The bridge holds this activity weakly and also gets it as the IHeaderView, so the page
        // can toggle the title bar. It is set as the callback for requests such as getLocation.
        webJsInterface = new WebJsInterface(new WeakReference<>(this), this);
        webJsInterface.setWebView(webView);
        webJsInterface.setCallback(this);
        webView.addJavascriptInterface(webJsInterface, "PowerJsBridge");

        Map<String, String> headerMap = new HashMap<>();
        // Each header value is turned into a String. Example: {"token":"abc","v":2} becomes
        // token=abc and v=2. A blank or missing headers extra leaves the map empty.
        if (!PwrValidateUtil.isBlank(headers)) {
            for (Map.Entry<String, Object> entry : JSONObject.parseObject(headers).entrySet()) {
                headerMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Loads with the header map even when it is empty.
        webView.loadUrl(url, headerMap);
    }

    /**
     * Builds the menu fresh on each tap. Each item uses its string resource id as its item id, so
     * the click handler can tell them apart by that id.
     */
    private void showMore(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        if (refresh > 0) {
            menu.getMenu().add(0, R.string.pwr_web_refresh, 0, R.string.pwr_web_refresh);
        }
        if (copy > 0) {
            menu.getMenu().add(0, R.string.pwr_web_copy, 0, R.string.pwr_web_copy);
        }
        if (open > 0) {
            menu.getMenu().add(0, R.string.pwr_web_open, 0, R.string.pwr_web_open);
        }
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.string.pwr_web_refresh) {
                webView.reload();
            } else if (item.getItemId() == R.string.pwr_web_copy) {
                PWRCommonUtils.copy(webView.getUrl());
            } else {
                // Hands the WebView's current address, which may differ from the start url after
                // navigation, to any app that can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
            }
            return true;
        });
        menu.show();
    }

    @Override
    public void changeHeaderStatus(int visibility) {
        header.setVisibility(visibility);
    }

    /**
     * h5获取定位：交给宿主注册的定位服务，结果回传h5
     */
    @Override
    public void getLocation(final JSONObject jsonObject) {
        // The host registers the location service under ROUTE_LOCATION; if it is missing, the
        // method returns and the page gets no reply.
        PwrRouteService locationService = (PwrRouteService) ARouter.getInstance().build(RouterConstant.ROUTE_LOCATION).navigation();
        if (locationService == null) {
            return;
        }
        // The request jsonObject goes out with the call and is handed back to the bridge, so the
        // reply reaches the page's matching callback.
        locationService.run(this, "", jsonObject, new PwrCommonCallBack() {
            @Override
            public void onSuccess(PwrResults results) {
                // Success passes the results object, cast to JSONObject; failure sends null so the
                // page still gets an answer.
                webJsInterface.callBack(jsonObject, (JSONObject) results.getObject());
            }

            @Override
            public void onFailed(PwrResults results) {
                webJsInterface.callBack(jsonObject, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and closes the activity only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
