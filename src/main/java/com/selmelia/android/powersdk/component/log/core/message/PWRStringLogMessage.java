/*
 * Immutable log message holding text, level, tag and short-content flag. Its Factory builds one
 * per call, and PWRFileLogMessage extends it to supply content from a file.
 */
package com.selmelia.android.powersdk.component.log.core.message;

/**
 * 内容为字符串的日志消息
 */
public class PWRStringLogMessage implements PWRILogMessage {

    private final String message;
    private final int level;
    private final String tag;
    private final boolean isShortContent;

    /**
     * Package-private, so code outside the package gets instances through the Factory.
     */
    PWRStringLogMessage(String message, int level, String tag, boolean isShortContent) {
        this.message = message;
        this.level = level;
        this.tag = tag;
        this.isShortContent = isShortContent;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getContent() {
        // Can be null, because PWRFileLogMessage passes null here and overrides this method.
        return message;
    }

    @Override
    public boolean isShortContent() {
        return isShortContent;
    }

    public static class Factory implements LogMessageFactory {
        @Override
        public PWRILogMessage build(String message, int level, String tag, boolean isShortContent) {
            return new PWRStringLogMessage(message, level, tag, isShortContent);
        }
    }
}
