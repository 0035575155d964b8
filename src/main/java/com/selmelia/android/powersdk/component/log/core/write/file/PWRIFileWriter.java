/*
 * Path-based storage operations that the log writers use to append to, read and delete per-tag
 * files.
 */
package com.selmelia.android.powersdk.component.log.core.write.file;

/**
 * 日志文件读写
 */
public interface PWRIFileWriter {

    /* 追加内容到文件末尾，目录不存在时创建 */
    void append(String path, String content);

    /* 读出文件全部内容，文件不存在时为空串 */
    String read(String path);

    void delete(String path);
}
