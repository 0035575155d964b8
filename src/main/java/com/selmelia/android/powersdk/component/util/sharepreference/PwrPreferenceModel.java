/*
 * Wraps the private SharedPreferences file named pwr_preference with boolean and string getters
 * and setters. instance builds a new wrapper on each call, and all wrappers read the same file.
 */
package com.selmelia.android.powersdk.component.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存储
 */
public class PwrPreferenceModel {

    private static final String NAME = "pwr_preference";

    private final SharedPreferences preferences;

    private PwrPreferenceModel(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PwrPreferenceModel instance(Context context) {
        // A null context yields null instead of a wrapper.
        return context == null ? null : new PwrPreferenceModel(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and reads see the new value right away.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
