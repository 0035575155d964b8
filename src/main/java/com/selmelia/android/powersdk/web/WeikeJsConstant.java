/*
 * Holds the bridge's command names and related keys; WeikeJsBase.onReceiveValue compares each
 * incoming actionType against the WEBVIEW_COMMAND_* values with String.equals, so matching is
 * case-sensitive.
 */
package com.selmelia.android.powersdk.web;

public class WeikeJsConstant {
    /**
     * webView调用原生的相关标识
     */
    public static final String WEBVIEW_COMMAND = "weikescheme://__WEIKEJB_QUEUE_MESSAGE__";
    /**
     * 图片预览
     */
    public static final String WEBVIEW_COMMAND_VIEWIMAGE = "viewImage";
    /**
     * 检测是否安装了对应apk
     */
    public static final String WEBVIEW_COMMAND_CHECKINSTALL = "isSoftInstalled";
    /**
     * 支付（暂不支持）
     */
    public static final String WEBVIEW_COMMAND_QUICKPAYSERVER = "quickPayServer";
    /**
     * 关闭当前窗口
     */
    public static final String WEBVIEW_COMMAND_WINDOWCLOSE = "windowClose";
    /**
     * 复制链接
     */
    public static final String WEBVIEW_COMMAND_COPYURL = "copyUrl";
    /**
     * 启动扫一扫界面
     */
    public static final String WEBVIEW_COMMAND_START_QRCODE_SCAN = "startQrcodeScan";

    public static final String ACTION_WEBVIEW_SCAN_QRCODE = "wk.action.webview.scan.qrcode";

    /**
     * WeikeJsBase has no branch for this command, so a share request falls through its if chain
     * and nothing happens.
     */
    public static final String WEBVIEW_COMMAND_SHARE = "share";
    /**
     * 跳转应用内部详情
     **/
    public static final String WEBVIEW_COMMAND_GOTO_APP_DETAIL = "appDetail";

    /**
     * 请求手机信息
     */
    public static final String WEBVIEW_COMMAND_REQUEST_MOBILE_INFO = "requestMobileInfo";

    /**
     * 启动指定的activity
     */
    public static final String WEBVIEW_COMMAND_REQUEST_START_OUTER_APP = "startOuterApp";

    /**
     * Parameter keys rather than actionType values; they use dotted names instead of the camelCase
     * command form.
     */
    public static final String PARAM_COMMENT_TYPE = "param.comment.type";

    public static final String PARAM_AUDIO_FORMAT = "param.audio.format";
}
