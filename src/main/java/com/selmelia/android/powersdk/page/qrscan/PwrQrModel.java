/*
 * Turns a scanned QR string into an action. A scan that came from a web page is sent back as a
 * broadcast. Any other scan is parsed as a JSON object, which either opens the PC login page or
 * opens its url in a web view with token, client and redirect parameters added. Text that is not a
 * JSON object is opened directly when it is an http or https address. In the JSON case, goWebView
 * uses isOwnHost to compare the url's domain with the configured gateway and website domains
 * before it attaches the authorization header.
 */
package com.selmelia.android.powersdk.page.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.activity.PWRBaseModel;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteService;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.PwrRouteUtil;
import com.selmelia.android.powersdk.base.util.PwrStringUtils;
import com.selmelia.android.powersdk.base.util.UrlUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.page.enums.QRCodeEnum;

import java.util.HashMap;
import java.util.Map;

public class PwrQrModel extends PWRBaseModel {
    private static final String TAG = "PwrQrModel";

    /**
     * 扫码结果处理
     */
    public void dealQrScanResult(Context context, String scanResult, boolean isFromWeb, String authorization) {
        // A null context or a finishing activity ends the call before anything is logged,
        // broadcast or opened.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        PWRLogUtil.info(TAG, "扫码结果：" + scanResult);
        if (PwrValidateUtil.isBlank(scanResult)) {
            PWRLogUtil.error(TAG, "扫码结果为空");
            return;
        }
        Uri uri = Uri.parse(scanResult);
        // A scan from a web page is not interpreted here: the whole string goes out as the
        // scanValue extra of a broadcast, and no page is opened.
        if (isFromWeb) {
            Intent intent = new Intent();
            intent.setAction("wk.action.webview.scan.qrcode");
            intent.putExtra("scanValue", uri.toString());
            context.sendBroadcast(intent);
            return;
        }
        String result = uri.toString();
        JSONObject js = null;
        // Text that fastjson cannot read as an object leaves js null. For example, a plain http
        // address goes to the else branch and opens as is, while ordinary text goes to goWebView
        // and is rejected there.
        try {
            js = JSONObject.parseObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (js != null) {
            // getIntValue gives 0 when "code" is absent, so an object without a code skips the PC
            // login branch and is handled as a url payload.
            int code = js.getIntValue("code");
            if (QRCodeEnum.PCLOGIN.getValue() == code) {
                goPcLogin(js);
                return;
            }
            String url = PwrJsonUtil.getNotNullString(js, "url");
            if (PwrValidateUtil.isBlank(url)) {
                PWRLogUtil.info(TAG, "url为空，不处理");
                return;
            }
            goWebView(url, js, authorization);
        } else {
            PWRLogUtil.info(TAG, "识别的内容不是JSONObject，直接跳转webView");
            // A null JSON object makes goWebView open the string as is, with no added parameters
            // and no authorization header.
            goWebView(result, null, null);
        }
    }

    /**
     * 跳转到PC登录页
     *
     * @param obj 扫码结果
     */
    private static void goPcLogin(JSONObject obj) {
        String url = PwrJsonUtil.getNotNullString(obj, "url");
        String token = PwrJsonUtil.getNotNullString(obj, "token");
        // Only the value 1 turns showSyncMsg on; a missing key reads as 0 and gives false.
        int isSyncMsg = obj.getIntValue("isSyncMsg");
        ARouter.getInstance().build("/page/pcLogin")
                .withString("url", url)
                .withString("token", token)
                .withBoolean("showSyncMsg", isSyncMsg == 1)
                .navigation();
    }

    public static boolean isWebUrl(String url) {
        return UrlUtil.isHttp(url) || UrlUtil.isHttps(url);
    }

    /**
     * url 是否在本项目的网关或移动域名下（协议、主机和端口都相同）
     */
    private static boolean isOwnHost(String url) {
        // The project gateway is checked first, then each configured website's gateway and mobile
        // domain. The first domain match returns true.
        String domain = UrlUtil.getDomain(url);
        if (domain.equals(UrlUtil.getDomain(PwrEnvConfigManager.getInstance().getPowerAppGateway()))) {
            return true;
        }
        for (PwrWebsiteConfig config : PwrWebsiteConfig.pwrWebsiteConfigs) {
            if (domain.equals(UrlUtil.getDomain(config.getPowerGateway())) || domain.equals(UrlUtil.getDomain(config.getKeHouMobileDomain()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到webview
     *
     * @param url           url地址
     * @param jsonScanResult 扫码结果
     * @param authorization    请求头，只带给本项目的网关和移动域名
     */
    public static void goWebView(String url, JSONObject jsonScanResult, String authorization) {

        // Without a JSON object, the url opens only if it is http or https. needX5WebCore returns
        // false, so jumpWebView is the call used.
        if (jsonScanResult == null) {
            if (!isWebUrl(url)) {
                PWRLogUtil.error(TAG, "识别结果不是一个网址");
                return;
            }
            if (needX5WebCore()) {
                PwrRouteUtil.jumpX5WebView(url);
            } else {
                PwrRouteUtil.jumpWebView(url);
            }

            return;
        }

        String token = PwrJsonUtil.getNotNullString(jsonScanResult, "token");
        String clientId = PwrJsonUtil.getNotNullString(jsonScanResult, "client_id");
        String redirectUri = PwrJsonUtil.getNotNullString(jsonScanResult, "redirect_uri");
        long timestamp = System.currentTimeMillis();

        // 拼接url参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("token", token);
        params.put("client_id", clientId);
        params.put("redirect_uri", redirectUri);
        // appendParams merges timestamp (in milliseconds), token, client_id and redirect_uri onto
        // the url. Because the map is a HashMap, this code fixes no order for them.
        String urlWithParam = PwrStringUtils.appendParams(url, params);

        JSONObject headers = new JSONObject();
        // The authorization value is added only for own-host urls, so any other host gets an empty
        // header object.
        if (isOwnHost(url)) {
            headers.put("authorization", authorization);
        }

        PwrRouteUtil.jumpWebView(urlWithParam, false, headers.toJSONString());

    }


    /**
     * 启动无限宝
     */
    private static void startVizpower(String url, Context context) {
        // When navigation returns null, a long toast tells the user the start failed and nothing
        // runs.
        PwrRouteService pwrRouteService = (PwrRouteService) ARouter.getInstance().build("/vizpower/qrStart").navigation();
        if (pwrRouteService == null) {
            PWRToastUtil.showToastLong(context, "无法启动无限宝");
            return;
        }
        JSONObject jsonObject =new JSONObject();
        jsonObject.put("url",url);
        // The url is sent inside a JSON object. Success does nothing, and failure shows the
        // result's message only when it is not blank.
        pwrRouteService.run(context, "", jsonObject, new PwrCommonCallBack() {
            @Override
            public void onSuccess(PwrResults results) {

            }

            @Override
            public void onFailed(PwrResults results) {
                if (results != null && !PwrValidateUtil.isBlank(results.getMessage())) {
                    PWRToastUtil.showToastLong(context, results.getMessage());
                }
            }
        });
    }

    /**
     * webview是否使用X5内核
     */
    private static boolean needX5WebCore() {
        return false;
    }
}
