/*
 * Sends each message to the normal writer and, when the message level reaches the threshold, to
 * the mode writer as well.
 */
package com.selmelia.android.powersdk.component.log.core.write.wrapper;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;

/**
 * 总是正常输出，等级不低于 logLevel 时再交给模式对应的写入器
 */
public class PWRWrapperLogWriter implements PWRILogWriter {

    private final Factory f;

    private PWRWrapperLogWriter(Factory f) {
        this.f = f;
    }

    @Override
    public void write(PWRILogMessage message) {
        // The normal writer runs first. If it throws, the mode writer is never reached for this
        // message.
        f.normalWriter.write(message);
        // Levels compare as ints. With logLevel 1, a level-0 message only reaches the normal
        // writer, while levels 1 and 2 reach both writers.
        if (message.getLevel() >= f.logLevel) {
            f.modeWriter.write(message);
        }
    }

    public static class Factory {
        private final PWRILogWriter normalWriter;
        private final PWRILogWriter modeWriter;
        private final int logLevel;

        public Factory(PWRILogWriter normalWriter, PWRILogWriter modeWriter, int logLevel) {
            this.normalWriter = normalWriter;
            this.modeWriter = modeWriter;
            this.logLevel = logLevel;
        }

        public PWRILogWriter build() {
            return new PWRWrapperLogWriter(this);
        }
    }
}
