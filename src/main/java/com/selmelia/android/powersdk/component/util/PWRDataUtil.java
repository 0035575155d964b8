/*
 * String key-value store. setData and getData go through a new PwrPreferenceModel on the
 * Application from PWRContextUtil, so init must have run first.
 */
package com.selmelia.android.powersdk.component.util;

import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

/**
 * 以 key-value 形式保存的 SDK 数据，存在 PwrPreferenceModel 中
 */
public class PWRDataUtil {

    public static void setData(String key, String value) {
        PwrPreferenceModel.instance(PWRContextUtil.getApplication()).putString(key, value);
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getData(String key) {
        return PwrPreferenceModel.instance(PWRContextUtil.getApplication()).getString(key, "");
    }
}
