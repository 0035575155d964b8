package com.selmelia.android.powersdk.page.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteService;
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

    @Autowired
    String url;
    @Autowired
    boolean hideNavigationBar;
    //请求头，json对象
    @Autowired
    String headers;

    private View header;
    private WebView webView;
    private WebJsInterface webJsInterface;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.pwr_ac_web);
        header = findViewById(R.id.web_header);
        changeHeaderStatus(hideNavigationBar ? View.GONE : View.VISIBLE);
        final TextView title = findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PwrWebClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        webJsInterface = new WebJsInterface(new WeakReference<>(this), this);
        webJsInterface.setWebView(webView);
        webJsInterface.setCallback(this);
        webView.addJavascriptInterface(webJsInterface, "PowerJsBridge");

        Map<String, String> headerMap = new HashMap<>();
        if (!PwrValidateUtil.isBlank(headers)) {
            for (Map.Entry<String, Object> entry : JSONObject.parseObject(headers).entrySet()) {
                headerMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        webView.loadUrl(url, headerMap);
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
        PwrRouteService locationService = (PwrRouteService) ARouter.getInstance().build(RouterConstant.ROUTE_LOCATION).navigation();
        if (locationService == null) {
            return;
        }
        locationService.run(this, "", jsonObject, new PwrCommonCallBack() {
            @Override
            public void onSuccess(PwrResults results) {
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
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
