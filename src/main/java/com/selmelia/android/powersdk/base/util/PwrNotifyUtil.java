/*
 * Process-wide registry from name to callback. register keeps one listener per name in a
 * concurrent map, and post runs that listener synchronously on the caller's thread with the given
 * params.
 */
package com.selmelia.android.powersdk.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名称注册回调，其他模块按名称通知，如视频模块通知 "video_progress_callback"
 */
public class PwrNotifyUtil {

    private static final PwrNotifyUtil INSTANCE = new PwrNotifyUtil();

    private final Map<String, NotifyListen> listens = new ConcurrentHashMap<>();

    public static PwrNotifyUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 同名再次注册时替换原回调
     */
    public void register(String name, NotifyListen listen) {
        // ConcurrentHashMap rejects a null name or listener with a NullPointerException.
        listens.put(name, listen);
    }

    /**
     * 通知已注册的回调，没有注册时忽略
     */
    public void post(String name, Map<String, Object> params) {
        // A null name also throws a NullPointerException here.
        NotifyListen listen = listens.get(name);
        if (listen != null) {
            listen.run(params);
        }
    }

    public interface NotifyListen {
        void run(Map<String, Object> params);
    }
}
