/*
 * Prints a message to logcat at a priority mapped from its level. Long content is split into
 * pieces of at most 3000 characters unless the message is marked short.
 */
package com.selmelia.android.powersdk.component.log.core.write.normal;

import android.util.Log;

import com.selmelia.android.powersdk.component.log.PWRLog;
import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;

/**
 * 输出到 android.util.Log；长内容按段输出，以免被 logcat 截断
 */
public class PWRNormalLogWriter implements PWRILogWriter {

    private static final int SEGMENT = 3000;

    @Override
    public void write(PWRILogMessage message) {
        // Any level other than error or info falls back to DEBUG.
        int priority = message.getLevel() == PWRLog.LEVEL_ERROR ? Log.ERROR
                : message.getLevel() == PWRLog.LEVEL_INFO ? Log.INFO : Log.DEBUG;
        // String.valueOf turns null content into the text "null", so the code below never sees
        // null.
        String content = String.valueOf(message.getContent());
        if (message.isShortContent()) {
            Log.println(priority, message.getTag(), content);
            return;
        }
        // The i == 0 clause prints one empty line for empty content. For 7000 characters, the
        // pieces are 0–3000, 3000–6000 and 6000–7000.
        for (int i = 0; i < content.length() || i == 0; i += SEGMENT) {
            Log.println(priority, message.getTag(), content.substring(i, Math.min(content.length(), i + SEGMENT)));
        }
    }

    public static class Factory {
        public PWRILogWriter build() {
            return new PWRNormalLogWriter();
        }
    }
}
