/*
 * Sends a message as a JSON object holding tag, level and content to the URL its tag maps to,
 * while holding that tag's lock. A tag with no URL is dropped with a warning. A failed send is
 * rethrown as IllegalStateException so the caller can see that nothing was delivered.
 */
package com.selmelia.android.powersdk.component.log.core.write.http;

import android.util.Log;

import com.selmelia.android.powersdk.component.log.core.lock.PWRLogLocker;
import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericHttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 把日志以 JSON（tag、level、content）POST 到 TAG 对应的地址
 */
public class PWRHttpLogWriter implements PWRILogWriter {

    private final Factory f;

    private PWRHttpLogWriter(Factory f) {
        this.f = f;
    }

    @Override
    public void write(PWRILogMessage message) {
        String url = f.urlGetter.get(message.getTag());
        // A null URL means this tag has no endpoint. The method returns without throwing, so the
        // caller sees the same outcome as a successful send.
        if (url == null) {
            Log.w("PWRHttpLogWriter", "没有日志地址：" + message.getTag());
            return;
        }
        // 文件消息在锁内读文件，不与写文件交错
        f.logLocker.lock(message.getTag());
        try {
            JSONObject body = new JSONObject();
            body.put("tag", message.getTag());
            // The level is sent as the raw int, not the letter used in file lines.
            body.put("level", message.getLevel());
            body.put("content", message.getContent());
            // post throws IOException on a connection failure or a status outside 200–299, and the
            // catch below converts it.
            f.connection.post(url, body.toString());
        } catch (IOException | JSONException e) {
            // 发送失败时抛出，延迟写入器据此保留文件
            throw new IllegalStateException(e);
        } finally {
            // Released in finally, so a failed send or a JSON error never leaves the tag locked
            // for the file writer.
            f.logLocker.unlock(message.getTag());
        }
    }

    public static class Factory {
        private final PWRIUrlGetter urlGetter;
        private final PWRGenericHttpConnection connection;
        private final PWRLogLocker logLocker;

        public Factory(PWRIUrlGetter urlGetter, PWRGenericHttpConnection connection, PWRLogLocker logLocker) {
            this.urlGetter = urlGetter;
            this.connection = connection;
            this.logLocker = logLocker;
        }

        public PWRILogWriter build() {
            return new PWRHttpLogWriter(this);
        }
    }
}
