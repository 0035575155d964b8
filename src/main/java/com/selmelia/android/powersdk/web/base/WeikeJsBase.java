/*
 * Executes commands sent by web pages: onReceiveValue parses a JSON array of objects and, for each
 * one, dispatches on its actionType to preview images, look up an installed package, close the
 * host Activity, copy text, open the QR scanner, report device details or launch an Intent.
 * Replies go to the PwrCommonCallBack when one is given, otherwise to a page function through the
 * subclass's loadJavaScript. The Context is taken from the WeakReference once at construction and
 * then held directly in a field that every branch reads.
 */
package com.selmelia.android.powersdk.web.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.util.PwrDeviceUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.component.util.PWRAppUtil;
import com.selmelia.android.powersdk.component.util.PWRCommonUtils;
import com.selmelia.android.powersdk.component.util.PWRRomUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.web.WeikeJsConstant;
import com.selmelia.android.powesdk.album.PwrViewImageHelper;
import com.selmelia.android.powesdk.album.entity.PwrPhotoImg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class WeikeJsBase {
    protected String tag = "JsInterface";
    /**
     * Null when the constructor gets a null reference or one already cleared, so the branches that
     * close an Activity or start one check it first.
     */
    protected Context context;

    public WeikeJsBase(WeakReference<Context> context) {
        if (context != null) {
            this.context = context.get();
        }
    }

    public void onReceiveValue(String value, PwrCommonCallBack pwrCommonCallBack) {

        PWRLogUtil.debug(tag, value);
        // Any exception outside the startOuterApp branch, including a value that is not a JSON
        // array, stops the remaining commands and is reported through onFailed with its message.
        try {
            JSONArray jsonArray = JSON.parseArray(value);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PWRLogUtil.info(tag, "webView页面请求数据====" + jsonObject.toJSONString());
                String actionType = jsonObject.getString("actionType");
                String name = jsonObject.getString("name");
                if (WeikeJsConstant.WEBVIEW_COMMAND_VIEWIMAGE.equals(actionType)) {
                    JSONArray photoUrlsJSONArray = jsonObject.getJSONArray("urls");
                    if (PwrValidateUtil.isEmpty(photoUrlsJSONArray)) {
                        PWRLogUtil.debug(tag, "图片urls为空");
                        // An empty or missing urls list skips only this command; later commands
                        // still run.
                        continue;
                    }

                    List<String> photoUrls = JSONArray.parseArray(photoUrlsJSONArray.toJSONString(), String.class);
                    // A missing index reads as 0; the clamp below keeps it in range, e.g. with
                    // three URLs an index of 5 becomes 2 and -1 becomes 0.
                    int index = jsonObject.getIntValue("index");

                    if (index < 0) {
                        index = 0;
                    } else if (index > photoUrls.size() - 1) {
                        index = photoUrls.size() - 1;
                    }

                    List<PwrPhotoImg> photoImgs = new ArrayList<>();
                    for (String photoUrl : photoUrls) {
                        // Only the URL carries data; the other arguments are blanks, zeros and
                        // false.
                        photoImgs.add(new PwrPhotoImg("", "", 0,
                                photoUrl, "", 0L, false, false, ""));
                    }

                    PwrViewImageHelper.gotoViewImageActivity(context, index, "", photoImgs, 0, 0);
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_CHECKINSTALL.equals(actionType)) {
                    PackageInfo packageInfo = null;
                    if (isNotNull(context)) {
                        // Here name is the package name to look up.
                        packageInfo = PWRAppUtil.getPackageInfo(context, name);
                    }
                    JSONObject versionInfo = new JSONObject();
                    // When the package or the context is missing, versionInfo stays {} and the
                    // reply still reports success, so the page must test for vCode.
                    if (packageInfo != null) {
                        versionInfo.put("vCode", packageInfo.versionCode);
                        versionInfo.put("vName", packageInfo.versionName);
                    }
                    if (pwrCommonCallBack != null) {
                        JSONObject data = new JSONObject();
                        data.put("status", "success");
                        data.put("msg", versionInfo.toJSONString());
                        pwrCommonCallBack.onSuccess(new PwrResults(true, "", data));
                    } else {
                        // JSON.toJSONString on the text wraps it in quotes with escaping, so
                        // doAfterCheckInstalled receives a string to parse rather than an object.
                        loadJavaScript("javascript:doAfterCheckInstalled("
                                + JSON.toJSONString(versionInfo.toString()) + ");");
                    }
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_QUICKPAYSERVER.equals(actionType)) {
                    PWRLogUtil.error(tag, "暂不支持支付宝支付");
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_WINDOWCLOSE.equals(actionType)) {
                    if (isNotNull(context)) {
                        // Closing works only when the context is an Activity; otherwise the
                        // command has no effect.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_COPYURL.equals(actionType)) {
                    String url = jsonObject.getString("url");
                    PWRCommonUtils.copy(url);
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_START_QRCODE_SCAN.equals(actionType)) {
                    // Opens the ARouter route /base/qrScan, flagged as started from the web with
                    // outHandle false.
                    ARouter.getInstance().build("/base/qrScan")
                            .withBoolean("outHandle", false)
                            .withBoolean("isFromWeb", true).navigation();
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_REQUEST_MOBILE_INFO.equals(actionType)) {
                    String model = android.os.Build.MODEL;
                    String osName = PWRRomUtil.getName();
                    // Fields are added to the request object itself, so the reply echoes
                    // actionType and name alongside model, os and deviceId.
                    jsonObject.put("model", model);
                    jsonObject.put("os", osName);
                    jsonObject.put("deviceId", PwrDeviceUtil.getDeviceId(context));
                    if (pwrCommonCallBack != null) {
                        JSONObject data = new JSONObject();
                        data.put("status", "success");
                        data.put("msg", jsonObject.toJSONString());
                        pwrCommonCallBack.onSuccess(new PwrResults(true, "", data));
                    } else {
                        loadJavaScript("javascript:returnMobileInfo("
                                + JSON.toJSONString(jsonObject.toJSONString()) + ");");
                    }
                } else if (WeikeJsConstant.WEBVIEW_COMMAND_REQUEST_START_OUTER_APP.equals(actionType)) {
                    // Errors in this branch are caught here and shown as a toast, and the loop
                    // goes on to the next command, unlike other branches.
                    try {
                        String action = jsonObject.getString("action");
                        if (PwrValidateUtil.isBlank(action)) {
                            // continue inside the try moves to the next command; a blank action
                            // launches nothing.
                            continue;
                        }
                        String category = jsonObject.getString("category");
                        Intent intent = new Intent();
                        intent.setAction(action);
                        if (!PwrValidateUtil.isBlank(category)) {
                            intent.addCategory(category);
                        }
                        // Each urlParams entry is an object with key and value, added as a String
                        // extra only when both are non-blank; e.g. an entry with key id and an
                        // empty value is dropped.
                        JSONArray urlParams = jsonObject.getJSONArray("urlParams");
                        if (!PwrValidateUtil.isEmpty(urlParams)) {
                            for (int paramIndex = 0; paramIndex < urlParams.size(); paramIndex++) {
                                JSONObject urlParam = urlParams.getJSONObject(paramIndex);
                                if (urlParam != null) {
                                    String key = urlParam.getString("key");
                                    String paramValue = urlParam.getString("value");
                                    if (!PwrValidateUtil.isBlank(key) && !PwrValidateUtil.isBlank(paramValue)) {
                                        intent.putExtra(key, paramValue);
                                    }
                                }
                            }
                        }
                        if (isNotNull(context)) {
                            // startActivity throws when no Activity matches the Intent, which
                            // lands in the catch below.
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PWRToastUtil.showToastShort(context, "启动失败");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pwrCommonCallBack != null) {
                pwrCommonCallBack.onFailed(new PwrResults(false, e.getMessage(), null));
            }
        }

    }

    private boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Subclasses decide where reply scripts run; each string passed here starts with javascript:
     * and calls one page function.
     */
    protected abstract void loadJavaScript(String javaScript);
}
