/*
 * Forwards each message and its writer to PWREngineJob, which runs the write on its thread pool.
 */
package com.selmelia.android.powersdk.component.log.core;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;

/**
 * 日志引擎：把消息与写入器交给后台任务
 */
public class PWREngine {

    private final PWREngineJob engineJob;

    public PWREngine(PWREngineJob engineJob) {
        this.engineJob = engineJob;
    }

    public void writeLog(PWRILogMessage message, PWRILogWriter writer) {
        // Returns as soon as the task is queued; the write happens later on the pool.
        engineJob.execute(message, writer);
    }
}
