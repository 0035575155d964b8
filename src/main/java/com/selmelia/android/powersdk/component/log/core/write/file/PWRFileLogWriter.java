/*
 * Formats a message as a single timestamped text line and appends it to the file that its tag maps
 * to. The append runs while holding that tag's lock, so writers sharing the locker never
 * interleave partial lines. Factory holds the file writer, path source and locker, and build wraps
 * them in a writer.
 */
package com.selmelia.android.powersdk.component.log.core.write.file;

import com.selmelia.android.powersdk.component.log.core.lock.PWRLogLocker;
import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加到 TAG 对应的文件
 */
public class PWRFileLogWriter implements PWRILogWriter {

    /**
     * Indexed directly by the message level, so levels must be 0, 1 or 2. Any other level throws
     * ArrayIndexOutOfBoundsException in format.
     */
    private static final String[] LEVELS = {"D", "I", "E"};

    private final Factory f;

    private PWRFileLogWriter(Factory f) {
        this.f = f;
    }

    /* 一行日志：时间 等级/TAG: 内容 */
    public static String format(PWRILogMessage message) {
        // A fresh formatter is created on each call because SimpleDateFormat is not thread-safe.
        // The timestamp is taken when the line is formatted, not when the message was created.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Example: level 1, tag "net" and content "ok" give "<time> I/net: ok" followed by a
        // newline.
        return time + " " + LEVELS[message.getLevel()] + "/" + message.getTag() + ": " + message.getContent() + "\n";
    }

    @Override
    public void write(PWRILogMessage message) {
        f.logLocker.lock(message.getTag());
        try {
            f.fileWriter.append(f.filePath.getPath(message.getTag()), format(message));
        } finally {
            // Unlocking in finally keeps the tag usable even if the path lookup or the append
            // throws.
            f.logLocker.unlock(message.getTag());
        }
    }

    public static class Factory {
        private final PWRIFileWriter fileWriter;
        private final PWRIFilePath filePath;
        private final PWRLogLocker logLocker;

        public Factory(PWRIFileWriter fileWriter, PWRIFilePath filePath, PWRLogLocker logLocker) {
            this.fileWriter = fileWriter;
            this.filePath = filePath;
            this.logLocker = logLocker;
        }

        public PWRILogWriter build() {
            return new PWRFileLogWriter(this);
        }
    }
}
