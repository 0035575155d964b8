/*
 * Gives the run, init and refreshLocalData callbacks, plus the share and pay hooks, empty bodies
 * so a subclass overrides only the ones it needs. Because these bodies do nothing, a hook left as
 * is never invokes the PwrCommonCallBack it receives.
 */
package com.selmelia.android.powersdk.base.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public abstract class PwrRouteCustomService implements PwrRouteService {
    @Override
    public void run(Context context, String mainActivityName, JSONObject jsonObject, PwrCommonCallBack pwrCommonCallBack) {


    }

    @Override
    public void init(Context context) {


    }

    public void sharePicture(Context context, JSONObject jsonObject, PwrCommonCallBack pwrCommonCallBack) {

    }
    public void shareHtml(Context context, JSONObject jsonObject, PwrCommonCallBack pwrCommonCallBack) {

    }

    @Override
    public void refreshLocalData() {

    }

    public void wxPay(Context context, String payInfo, String fn, PwrCommonCallBack pwrCommonCallBack) {

    }
    public void aliPay(Activity activity, String payInfo, boolean canAlipayQr, final String fn, PwrCommonCallBack pwrCommonCallBack) {

    }

}
