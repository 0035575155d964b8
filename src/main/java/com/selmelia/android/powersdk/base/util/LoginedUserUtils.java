/*
 * Persists the signed-in PwrLoginedUser as JSON under a single preference key. getLoginedUser
 * parses it back, saveLoginedUser writes or clears it, and updateToken reads the stored user,
 * changes its tokens and writes it back after a refresh. Each call reads the preferences afresh,
 * so there is no in-memory copy to keep in sync.
 */
package com.selmelia.android.powersdk.base.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

/**
 * 登录用户保存在 SharedPreferences 中，重启后仍在
 */
public class LoginedUserUtils {

    private static final String KEY = "pwr.loginedUser";

    /**
     * @param context 为 null 时使用 PWRContextUtil.getApplication()
     * @return 没有登录用户时为 null
     */
    public static PwrLoginedUser getLoginedUser(Context context) {
        PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(context != null ? context : PWRContextUtil.getApplication());
        // A missing preference model and an empty stored value both mean no user.
        String json = preferenceModel == null ? null : preferenceModel.getString(KEY, null);
        return PwrValidateUtil.isBlank(json) ? null : JSON.parseObject(json, PwrLoginedUser.class);
    }

    /**
     * 保存登录用户，user 为 null 时清除（退出登录）
     */
    public static void saveLoginedUser(Context context, PwrLoginedUser user) {
        PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(context != null ? context : PWRContextUtil.getApplication());
        if (preferenceModel != null) {
            // A null user passes null to putString; getLoginedUser treats a null or blank stored
            // value as no user.
            preferenceModel.putString(KEY, user == null ? null : JSON.toJSONString(user));
        }
    }

    /**
     * 刷新 token 后把新的 mobileCookie、refreshCookie 写入已登录用户
     */
    public static void updateToken(PwrLoginedUser renewed) {
        PwrLoginedUser user = getLoginedUser(null);
        // Nothing changes when no one is logged in or the refresh returned no access token, so a
        // failed refresh does not log the user out.
        if (user == null || renewed == null || PwrValidateUtil.isBlank(renewed.getMobileCookie())) {
            return;
        }
        user.setMobileCookie(renewed.getMobileCookie());
        // The old refresh token is kept when the response has no new one; for example, renewed
        // {mobileCookie B} on a stored {A, R} saves {B, R}.
        if (!PwrValidateUtil.isBlank(renewed.getRefreshCookie())) {
            user.setRefreshCookie(renewed.getRefreshCookie());
        }
        saveLoginedUser(null, user);
    }
}
