/*
 * Queues each log write as a task on the given ThreadPoolExecutor, so the caller does not wait for
 * the write.
 */
package com.selmelia.android.powersdk.component.log.core;

import android.util.Log;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 在日志线程池中执行写日志
 */
public class PWREngineJob {

    private final ThreadPoolExecutor logService;

    public PWREngineJob(ThreadPoolExecutor logService) {
        this.logService = logService;
    }

    public void execute(final PWRILogMessage message, final PWRILogWriter writer) {
        logService.execute(() -> {
            try {
                writer.write(message);
            } catch (Exception e) {
                // Failures are caught inside the task and logged, so a failed write does not
                // surface as an uncaught exception on the pool thread.
                Log.e("PWREngineJob", "写日志失败", e);
            }
        });
    }
}
