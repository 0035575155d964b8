/*
 * Maps a tag to a .log path by concatenating the base directory, the log directory from PWRLog and
 * the tag.
 */
package com.selmelia.android.powersdk.component.log.generic;

import com.selmelia.android.powersdk.component.log.PWRLog;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFilePath;

/**
 * 日志文件路径：基础目录 + /log/版本号/ + TAG.log
 */
public class PWRGenericFilePathBuilder implements PWRIFilePath {

    @Override
    public String getPath(String tag) {
        return PWRGenericFileWriter.baseDir() + PWRLog.getLogDir() + tag + ".log";
    }
}
