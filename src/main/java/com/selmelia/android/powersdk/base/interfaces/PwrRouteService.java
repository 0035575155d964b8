/*
 * ARouter provider contract that lets one module call another by route: run gets a context, a host
 * activity name, JSON arguments and a callback.
 */
package com.selmelia.android.powersdk.base.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;

/**
 * 通过 ARouter 找到的其他模块的服务
 */
public interface PwrRouteService extends IProvider {

    void run(Context context, String mainActivityName, JSONObject jsonObject, PwrCommonCallBack pwrCommonCallBack);

    void refreshLocalData();
}
