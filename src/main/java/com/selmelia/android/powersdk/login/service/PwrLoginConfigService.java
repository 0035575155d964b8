/*
 * ARouter-registered service that fetches the login config for the remembered environment and
 * reports through PwrCommonCallBack. It reads pwr.selectedRegion, falling back to the release
 * region, and asks PwrLoginModel for that region's config. On success it hands the config to
 * PwrEnvConfigManager and caches it as JSON under loginConfig_ plus the region; failures leave the
 * cache untouched.
 */
package com.selmelia.android.powersdk.login.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.bean.PwrLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.interfaces.PwrRouteCustomService;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;
import com.selmelia.android.powersdk.login.activity.PwrLoginModel;

/**
 * 登录配置：取当前环境的配置，成功时缓存在 "loginConfig_" + 环境id 下（取配置失败时登录页读这份缓存）
 */
@Route(path = RouterConstant.ROUTE_LOGIN_CONFIG)
public class PwrLoginConfigService extends PwrRouteCustomService {

    @Override
    public void run(Context context, String mainActivityName, JSONObject jsonObject, final PwrCommonCallBack callBack) {
        final PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(PWRContextUtil.getApplication());
        // A region saved by PwrLoginModel.doAfterLogin wins over the release default.
        final String region = preferenceModel.getString("pwr.selectedRegion", PwrWebsiteConfig.RELEASE_REGION);
        new PwrLoginModel().getLoginConfig(region, new PWRUcApiListener<PwrLoginConfig>() {
            @Override
            public void onSuccess(PwrLoginConfig config) {
                PwrEnvConfigManager.getInstance().setLoginConfig(config);
                // One key per region, so configs for different environments do not overwrite each
                // other: region "test" is stored under loginConfig_test.
                preferenceModel.putString("loginConfig_" + region, JSON.toJSONString(config));
                callBack.onSuccess(new PwrResults(true, "", config));
            }

            @Override
            public void onFail(String errorMsg) {
                // Both failure callbacks give the same failed result, differing only in where the
                // message comes from.
                callBack.onFailed(new PwrResults(false, errorMsg, null));
            }

            @Override
            public void onError(PWRHttpExceptionHandle.ResponseException e) {
                callBack.onFailed(new PwrResults(false, e.message, null));
            }
        });
    }
}
