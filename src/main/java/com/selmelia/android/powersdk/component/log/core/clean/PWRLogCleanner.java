/*
 * Walks the log directory recursively and deletes, through the file writer, any file older than
 * the keep time.
 */
package com.selmelia.android.powersdk.component.log.core.clean;

import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFileWriter;

import java.io.File;

/**
 * 删除日志目录（含各版本子目录）中超过保留期的日志文件
 */
public class PWRLogCleanner {

    /* 保留 7 天 */
    private static final long KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

    public void clean(PWRIFileWriter fileWriter) {
        // The cutoff is computed once: now minus 604,800,000 ms, which is seven days.
        clean(new File(PWRGenericFileWriter.baseDir(), "log"), System.currentTimeMillis() - KEEP_TIME, fileWriter);
    }

    private void clean(File dir, long before, PWRIFileWriter fileWriter) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or cannot be listed, so there is
        // nothing to clean.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clean(file, before, fileWriter);
            } else if (file.lastModified() < before) {
                fileWriter.delete(file.getPath());
            }
        }
    }
}
