/*
 * Runs log tasks on at most one daemon thread, so queued tasks execute one at a time in submission
 * order. The unbounded queue never rejects a task.
 */
package com.selmelia.android.powersdk.component.log.core.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志线程池：一个后台线程（保持日志顺序），空闲 30 秒后退出
 */
public class PWRLogThreadPoolExecutor extends ThreadPoolExecutor {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public PWRLogThreadPoolExecutor() {
        // Core and max are both 1, so the only way to get more work done is to wait. The 30-second
        // keep-alive only matters because allowCoreThreadTimeOut is enabled below.
        super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            // Each replacement thread gets the next number, for example PWRLog-1 and then PWRLog-2
            // after an idle timeout.
            Thread thread = new Thread(r, "PWRLog-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        // Without this, the core thread would never time out, and one thread would stay alive for
        // the life of the process.
        allowCoreThreadTimeOut(true);
    }
}
