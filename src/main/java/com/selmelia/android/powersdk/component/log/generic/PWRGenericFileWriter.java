/*
 * Implements append, read and delete on local files by path. The base directory prefers the app's
 * external files directory. I/O failures in append and read surface as IllegalStateException,
 * while delete ignores its result.
 */
package com.selmelia.android.powersdk.component.log.generic;

import android.app.Application;

import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 日志文件读写，日志放在应用的外部文件目录（没有时用内部文件目录）下
 */
public class PWRGenericFileWriter implements PWRIFileWriter {

    public static File baseDir() {
        Application application = PWRContextUtil.getApplication();
        // Android returns null here when shared storage is not available, which is why internal
        // storage is the fallback.
        File dir = application.getExternalFilesDir(null);
        return dir != null ? dir : application.getFilesDir();
    }

    @Override
    public void append(String path, String content) {
        File file = new File(path);
        // Creates missing parent directories. Opening the stream with true appends instead of
        // truncating.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            // UTF-8 matches the decoding in read, so text written here round-trips.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String read(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reads as an empty string instead of throwing.
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream. Each chunk is copied as it is
            // read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void delete(String path) {
        // The result is ignored, so deleting a missing file is not an error.
        new File(path).delete();
    }
}
