/*
 * Appends the same line format as the file writer to a per-tag .mmap file. It maps a region just
 * past the current end of the file and copies the bytes into it. write is synchronized, so two
 * calls on one instance cannot map the same offset.
 */
package com.selmelia.android.powersdk.component.log.core.write.mmapFile;

import com.selmelia.android.powersdk.component.log.PWRLog;
import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRFileLogWriter;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 通过内存映射把日志追加到 TAG 对应的 .mmap 文件
 */
public class PWRMmapLogWriter implements PWRILogWriter {

    @Override
    public synchronized void write(PWRILogMessage message) {
        File file = new File(PWRGenericFileWriter.baseDir() + PWRLog.getLogDir() + message.getTag() + ".mmap");
        // Creates any missing directories. The boolean result is ignored, and a failure surfaces
        // later when the file is opened.
        file.getParentFile().mkdirs();
        byte[] bytes = PWRFileLogWriter.format(message).getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileChannel channel = raf.getChannel()) {
            // Mapping READ_WRITE from raf.length() for bytes.length grows the file by exactly the
            // line. For example, a 100-byte file and a 40-byte line map bytes 100 to 139, so the
            // next call starts at 140.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, raf.length(), bytes.length);
            buffer.put(bytes);
            // Forces the mapped bytes to storage before the channel closes.
            buffer.force();
        } catch (IOException e) {
            // I/O failures reach the caller unchecked, like the other file writers.
            throw new IllegalStateException(e);
        }
    }

    public static class Factory {
        public PWRILogWriter build() {
            return new PWRMmapLogWriter();
        }
    }
}
