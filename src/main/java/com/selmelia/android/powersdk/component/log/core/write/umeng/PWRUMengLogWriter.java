/*
 * Forwards each message to the Umeng analytics SDK as an error report of the form "tag: content",
 * using the application passed to the factory.
 */
package com.selmelia.android.powersdk.component.log.core.write.umeng;

import android.app.Application;

import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;
import com.umeng.analytics.MobclickAgent;

/**
 * 通过友盟统计上报错误
 */
public class PWRUMengLogWriter implements PWRILogWriter {

    private final Application application;

    private PWRUMengLogWriter(Application application) {
        this.application = application;
    }

    @Override
    public void write(PWRILogMessage message) {
        // This writer does no level check. Any filtering by level must happen before this call, as
        // the wrapper writer does.
        MobclickAgent.reportError(application, message.getTag() + ": " + message.getContent());
    }

    public static class Factory {
        private final Application application;

        public Factory(Application application) {
            this.application = application;
        }

        public PWRILogWriter build() {
            return new PWRUMengLogWriter(application);
        }
    }
}
