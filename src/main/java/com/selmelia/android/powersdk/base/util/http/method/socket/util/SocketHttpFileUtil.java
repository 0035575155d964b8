/*
 * Provides a temporary file path and writes bytes to a file through a FileOutputStream that the
 * caller must close.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Socket 响应体落地的临时文件
 */
public class SocketHttpFileUtil {

    private final FileOutputStream os;

    public SocketHttpFileUtil(String path) throws IOException {
        // Opening creates the file at path, or truncates it if it exists.
        this.os = new FileOutputStream(path);
    }

    /**
     * 在临时目录中新建一个空文件，返回其路径（退出时删除）
     */
    public static String createPath() throws IOException {
        File file = File.createTempFile("socket_http_", ".body");
        // The file is removed when the VM exits normally.
        file.deleteOnExit();
        return file.getAbsolutePath();
    }

    public void write(byte[] data, int off, int len) throws IOException {
        os.write(data, off, len);
    }

    public void close() throws IOException {
        os.close();
    }
}
