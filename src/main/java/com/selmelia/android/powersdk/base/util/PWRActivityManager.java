/*
 * Tracks live activities in creation order through lifecycle callbacks. onActivityCreated appends
 * and onActivityDestroyed removes, so the last entry is the newest activity still alive. The
 * static helpers read this shared list to close all but the newest activity or to find one by
 * simple class name.
 */
package com.selmelia.android.powersdk.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，由 PWRContextUtil.init 注册到宿主 Application
 */
public class PWRActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all instances and unsynchronized; lifecycle callbacks arrive on the main thread.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    /**
     * 结束除最上层以外的所有 Activity
     */
    public static void finishAllExcludeTop() {
        // Starting at size minus 2 spares the newest activity: with three entries it finishes
        // indices 1 and 0, and with one or none it does nothing. finish only schedules
        // destruction, so entries leave the list later and do not shift during the loop.
        for (int i = ACTIVITIES.size() - 2; i >= 0; i--) {
            ACTIVITIES.get(i).finish();
        }
    }

    /**
     * @param simpleName 类的 simpleName
     * @return 最近启动的同名 Activity，没有时返回 null
     */
    public static Activity findActivity(String simpleName) {
        // Searching from the end returns the newest match when several instances of one class are
        // alive.
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            if (ACTIVITIES.get(i).getClass().getSimpleName().equals(simpleName)) {
                return ACTIVITIES.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ACTIVITIES.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
