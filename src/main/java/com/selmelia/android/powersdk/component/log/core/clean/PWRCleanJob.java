/*
 * Queues a PWRLogCleanner run, with the given file writer, as a task on the executor passed in.
 */
package com.selmelia.android.powersdk.component.log.core.clean;

import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 在日志线程池中清理日志文件
 */
public class PWRCleanJob {

    private final ThreadPoolExecutor logService;

    public PWRCleanJob(ThreadPoolExecutor logService) {
        this.logService = logService;
    }

    public void clean(final PWRLogCleanner cleanner, final PWRIFileWriter fileWriter) {
        // Unlike PWREngineJob, this task does not catch exceptions thrown by clean.
        logService.execute(() -> cleanner.clean(fileWriter));
    }
}
