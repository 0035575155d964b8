package com.selmelia.android.powersdk.component.log.core.write.file;

/**
 * 给出 TAG 对应的日志文件路径
 */
public interface PWRIFilePath {

    String getPath(String tag);
}
