/*
 * A log message whose content is its tag's saved log file, read lazily through PWRIFileWriter. Its
 * Factory ignores the message text and builds such messages from a shared path and writer.
 */
package com.selmelia.android.powersdk.component.log.core.message;

import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFilePath;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;

/**
 * 内容为该 TAG 已保存的日志文件的消息，写入时才读取文件
 */
public class PWRFileLogMessage extends PWRStringLogMessage {

    private final PWRIFilePath filePath;
    private final PWRIFileWriter fileWriter;

    PWRFileLogMessage(int level, String tag, boolean isShortContent, PWRIFilePath filePath, PWRIFileWriter fileWriter) {
        // No string content is stored; getContent is overridden instead.
        super(null, level, tag, isShortContent);
        this.filePath = filePath;
        this.fileWriter = fileWriter;
    }

    @Override
    public String getContent() {
        // The file is read on every call, so the content reflects the file at that moment and can
        // differ between calls.
        return fileWriter.read(filePath.getPath(getTag()));
    }

    public static class Factory implements LogMessageFactory {
        private final PWRIFilePath filePath;
        private final PWRIFileWriter fileWriter;

        public Factory(PWRIFilePath filePath, PWRIFileWriter fileWriter) {
            this.filePath = filePath;
            this.fileWriter = fileWriter;
        }

        @Override
        public PWRILogMessage build(String message, int level, String tag, boolean isShortContent) {
            // The message argument is dropped; only level, tag and the short-content flag are
            // kept.
            return new PWRFileLogMessage(level, tag, isShortContent, filePath, fileWriter);
        }
    }
}
