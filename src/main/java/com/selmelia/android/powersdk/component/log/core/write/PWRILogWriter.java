/*
 * Contract for a single log destination: a writer receives one message per write call.
 */
package com.selmelia.android.powersdk.component.log.core.write;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;

/**
 * 日志写入器
 */
public interface PWRILogWriter {

    void write(PWRILogMessage message);
}
