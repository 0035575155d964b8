/*
 * Immutable event that names the target tab by id; param is kept as given, so a null or shared
 * JSONObject reaches subscribers unchanged.
 */
package com.selmelia.android.powersdk.base.event;

import com.alibaba.fastjson.JSONObject;

/**
 * EventBus 消息：h5 请求切换到 tabId 对应的 tab 页
 */
public class PwrSwitchTabBarMsg {

    private final int tabId;

    private final JSONObject param;

    public PwrSwitchTabBarMsg(int tabId, JSONObject param) {
        this.tabId = tabId;
        this.param = param;
    }

    public int getTabId() {
        return tabId;
    }

    public JSONObject getParam() {
        return param;
    }
}
