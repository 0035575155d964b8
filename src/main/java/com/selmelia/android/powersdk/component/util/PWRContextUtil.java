/*
 * Keeps the host Application and a debug flag in static fields set by init, which also registers a
 * PWRActivityManager for activity lifecycle callbacks. Until init runs, the getters return null
 * and false.
 */
package com.selmelia.android.powersdk.component.util;

import android.app.Application;

import com.selmelia.android.powersdk.base.util.PWRActivityManager;

/**
 * 持有宿主 App 的 Application，宿主在启动时调用一次 {@link #init(Application, boolean)}
 */
public class PWRContextUtil {

    private static Application application;

    private static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
        app.registerActivityLifecycleCallbacks(new PWRActivityManager());
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }
}
