/*
 * Appends each message to its tag's file. When at least duration has passed since that tag's last
 * send, it asks the HTTP writer to send a message built by the file message factory and then
 * deletes the file. write is synchronized, so the time map and the append-send-delete sequence run
 * one call at a time per instance.
 */
package com.selmelia.android.powersdk.component.log.core.write.lazy;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFilePath;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志先存入 TAG 的文件；距上次发送已过 duration 时，把文件内容经 http 写入器发出并清空文件（发送失败时保留文件）
 */
public class PWRLazyLogWriter implements PWRILogWriter {

    private final Factory f;
    /* 各 TAG 上次发送时间，未发送过为 0，首条日志即把之前存下的一并发出 */
    private final Map<String, Long> lastSendTime = new HashMap<>();

    private PWRLazyLogWriter(Factory f) {
        this.f = f;
    }

    @Override
    public synchronized void write(PWRILogMessage message) {
        String tag = message.getTag();
        f.fileLogWriter.write(message);
        // A null value means this tag has not sent since this instance was created, so its first
        // message triggers a send at once.
        Long last = lastSendTime.get(tag);
        long now = System.currentTimeMillis();
        // Example with duration 60000: after a send at 1000, a message at 50000 only appends,
        // while one at 61000 sends again.
        if (last == null || now - last >= f.duration) {
            // The time is recorded before sending. A failed send therefore still waits a full
            // duration before the next attempt.
            lastSendTime.put(tag, now);
            // The message is built with null content and the current level, tag and short flag. If
            // the HTTP writer throws, the exception leaves this method here, the delete below is
            // skipped and the file is kept.
            f.httpWriter.write(f.fileMessageFactory.build(null, message.getLevel(), tag, message.isShortContent()));
            // Runs only after the send returns normally, which clears everything sent so far for
            // this tag.
            f.fileWriter.delete(f.filePath.getPath(tag));
        }
    }

    public static class Factory {
        /**
         * Milliseconds, compared against System.currentTimeMillis differences.
         */
        private final long duration;
        private final PWRILogWriter httpWriter;
        private final PWRILogWriter fileLogWriter;
        private final PWRIFilePath filePath;
        private final PWRILogMessage.LogMessageFactory fileMessageFactory;
        private final PWRIFileWriter fileWriter;

        public Factory(long duration, PWRILogWriter httpWriter, PWRILogWriter fileLogWriter, PWRIFilePath filePath,
                       PWRILogMessage.LogMessageFactory fileMessageFactory, PWRIFileWriter fileWriter) {
            this.duration = duration;
            this.httpWriter = httpWriter;
            this.fileLogWriter = fileLogWriter;
            this.filePath = filePath;
            this.fileMessageFactory = fileMessageFactory;
            this.fileWriter = fileWriter;
        }

        public PWRILogWriter build() {
            return new PWRLazyLogWriter(this);
        }
    }
}
