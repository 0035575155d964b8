/*
 * Describes a log entry's tag, level, content and short-content flag, plus a factory that builds
 * an entry from those inputs.
 */
package com.selmelia.android.powersdk.component.log.core.message;

/**
 * 日志消息
 */
public interface PWRILogMessage {

    String getTag();

    int getLevel();

    /* 日志内容 */
    String getContent();

    /* 是否为短内容 */
    boolean isShortContent();

    /**
     * 日志消息工厂
     */
    interface LogMessageFactory {
        PWRILogMessage build(String message, int level, String tag, boolean isShortContent);
    }
}
