/*
 * Stand-in for the UMeng analytics SDK's com.umeng.analytics.MobclickAgent: the SDK is not served here.
 * Only the one call this project makes, reportError(Context, String); it records what it was given.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public static final List<String> reported = new CopyOnWriteArrayList<>();

    public static void reportError(Context context, String error) {
        reported.add(error);
    }
}
