package com.selmelia.android.powersdk.base.util;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

public class PwrRouteUtil {
    /**
     * These are the values for selectModel in jumpContactSearch. They are sent under the key
     * "selectMode".
     */
    public static final int NONE_MODE   = 0;   //不可选择
    public static final int SINGLE_MODE = 1;    //单选
    public static final int MULTI_MODE  = 2;     //多选


    /**
     * 页面跳转
     * @param url 跳转路径
     */
    public static void jumpWebView(String url){
        // All overloads delegate to the nine-argument version. The defaults are: plain webview,
        // title bar shown, no custom back, empty headers, no refresh/copy/open, and gif loading
        // on.
        jumpWebView(false, url, false, false, "", 0, 0, 0, true);
    }

    /**
     * 页面跳转到x5 webview
     * @param url 跳转路径
     */
    public static void jumpX5WebView(String url){
        jumpWebView(true, url, false, false, "", 0, 0, 0, true);
    }

    /**
     * 页面跳转到不需要loading的webview
     * @param url 跳转路径
     */
    public static void jumpPrivacyWebView(String url){
        // This differs from jumpWebView(url) only in needGifLoading being false.
        jumpWebView(false, url, false, false, "", 0, 0, 0, false);
    }

    /**
     * 页面跳转
     * @param url 跳转路径
     * @param hideNavigationBar 是否隐藏标题栏
     */
    public static void jumpWebView(String url,boolean hideNavigationBar){
        jumpWebView(false, url, hideNavigationBar, false, "", 0, 0, 0, true);
    }

    /**
     * @param url               页面链接
     * @param hideNavigationBar 是否隐藏标题栏
     * @param customBack        是否自定义返回事件
     */
    public static void jumpWebView(String url, boolean hideNavigationBar, boolean customBack) {
        jumpWebView(false, url, hideNavigationBar, customBack, "", 0, 0, 0, true);
    }

    /**
     * @param url               页面链接
     * @param hideNavigationBar 是否隐藏标题栏
     * @param refresh
     * @param copy
     * @param open
     */
    public static void jumpWebView(String url, boolean hideNavigationBar, int refresh, int copy, int open) {
        jumpWebView(false, url, hideNavigationBar, false, "", refresh, copy, open, true);
    }

    /**
     * @param url               页面链接
     * @param hideNavigationBar 是否隐藏标题栏
     * @param headers           请求头信息
     */
    public static void jumpWebView(String url, boolean hideNavigationBar, String headers) {
        jumpWebView(false, url, hideNavigationBar, false, headers, 0, 0, 0, true);
    }

    /**
     *
     * @param x5webview 是否跳转到x5webview
     * @param url  页面链接
     * @param hideNavigationBar 是否隐藏标题栏
     * @param customBack 是否自定义返回事件
     * @param headers 请求头信息
     * @param refresh 是否有刷新事件
     * @param copy 是否有复制事件
     * @param open 是否有在浏览器打开事件
     * @param isNeedGifLoading 是否需要gif 启动动画
     */
    public static void jumpWebView(boolean x5webview,String url,boolean hideNavigationBar,boolean customBack,String headers,int refresh, int copy, int open, boolean isNeedGifLoading) {
        // A blank url returns without navigating.
        if (PwrValidateUtil.isBlank(url)) {
            return;
        }
        String route = RouterConstant.ROUTE_WEB;
        if (x5webview) {
            route = RouterConstant.ROUTE_X5_WEBVIEW;
        }
        // The extra keys must match the names read by the page registered at the route. "hasMore"
        // is true when refresh + copy + open > 0; for example, 0, 1, 0 gives true, while 1, -1, 0
        // gives false.
        ARouter.getInstance().build(route)
                .withString("url", url)
                .withBoolean("hideNavigationBar", hideNavigationBar)
                .withBoolean("customBack", customBack)
                .withString("headers", headers)
                .withBoolean("hasMore", refresh + copy + open > 0)
                .withInt("refresh", refresh)
                .withInt("copy", copy)
                .withInt("open", open)
                .withBoolean("needGifLoading", isNeedGifLoading)
                .navigation();
    }

    /**
     * 跳转联系人搜索页面
     * @param activity 上下文
     * @param requestCode startactivityforresult的值
     * @param canSearchContact 是否可搜索联系人
     * @param canSearchGroup 是否可搜索群
     * @param canSearchChatRecord 是否可搜索聊天记录
     * @param canSearchFile 是否可搜索文件
     * @param canSearchClazz 是否可搜索班级
     * @param selectModel 选人的模式 0:不可选择 1:单选 2:多选
     */
    public static void jumpContactSearch(Activity activity,int requestCode, boolean canSearchContact, boolean canSearchGroup,
                                            boolean canSearchChatRecord, boolean canSearchFile, boolean canSearchClazz,int selectModel){
        // btnStr, roomName and roomId are sent as "", and type is sent as 0.
        jumpContactSearch(activity,requestCode, canSearchContact, canSearchGroup, canSearchChatRecord, canSearchFile, canSearchClazz,selectModel,"",0,"","");
    }

    /**
     * 跳转联系人搜索页面
     * @param activity 上下文
     * @param requestCode startactivityforresult的值
     * @param canSearchContact 是否可搜索联系人
     * @param canSearchGroup 是否可搜索群
     * @param canSearchChatRecord 是否可搜索聊天记录
     * @param canSearchFile 是否可搜索文件
     * @param canSearchClazz 是否可搜索班级
     * @param selectModel 选人的模式 0:不可选择 1:单选 2:多选
     * @param btnStr 按钮文字
     * @param setGroupNameType 类型
     * @param groupName 群名称
     * @param groupId 群id
     */
    public static void jumpContactSearch(Activity activity, int requestCode, boolean canSearchContact, boolean canSearchGroup,
                                         boolean canSearchChatRecord, boolean canSearchFile, boolean canSearchClazz,
                                         int selectModel, String btnStr, int setGroupNameType, String groupName, String groupId) {
        // Parameters go out under different key names: selectModel as "selectMode",
        // setGroupNameType as "type", groupName as "roomName", and groupId as "roomId".
        Postcard postcard = ARouter.getInstance().build(RouterConstant.ROUTER_CONTACT_SEARCH)
                .withBoolean("canSearchContact", canSearchContact)
                .withBoolean("canSearchGroup", canSearchGroup)
                .withBoolean("canSearchChatRecord", canSearchChatRecord)
                .withBoolean("canSearchFile", canSearchFile)
                .withBoolean("canSearchClazz", canSearchClazz)
                .withInt("selectMode",selectModel)
                .withString("btnStr",btnStr)
                .withInt("type",setGroupNameType)
                .withString("roomName",groupName)
                .withString("roomId",groupId);

        // A result comes back only when activity is non-null and the request code is above 0.
        // Otherwise navigation is plain and the caller's onActivityResult is never hit; a request
        // code of 0 counts as plain.
        if(activity != null && requestCode > 0){
            postcard.navigation(activity,requestCode );
        }else{
            postcard.navigation();
        }
    }

    /**
     * 判断联系人搜索页面的选人模式
     * @return
     */
    public static boolean isSelectMode(int selectModel) {
        // NONE_MODE and any value other than 1 or 2 count as non-selecting.
        return selectModel == SINGLE_MODE || selectModel == MULTI_MODE;
    }
}
