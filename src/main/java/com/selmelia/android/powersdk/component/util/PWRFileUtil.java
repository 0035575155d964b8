/*
 * Static file helpers: renaming without overwriting an existing file, deleting, writing decoded
 * base64 to disk, and asking the media scanner to index a new file. Each call stands alone and
 * reports its outcome as a boolean or a returned File.
 */
package com.selmelia.android.powersdk.component.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class PWRFileUtil {

    //SDK 在外部存储上的目录，以 / 结尾
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/powersdk/";

    /**
     * 在原目录下改名为 nameTemplate，同名文件已存在时改为 name(1).ext、name(2).ext ...
     *
     * @return 改名后的文件，改名失败时返回原文件
     */
    public static File rename(File file, String nameTemplate) {
        int dot = nameTemplate.lastIndexOf('.');
        // Splits at the last dot only when that dot is not the first character: "a.b.png" gives
        // name "a.b" and ext ".png", while ".nomedia" stays whole with no extension.
        String name = dot > 0 ? nameTemplate.substring(0, dot) : nameTemplate;
        String ext = dot > 0 ? nameTemplate.substring(dot) : "";
        File target = new File(file.getParentFile(), nameTemplate);
        // Tries suffixes from 1 upward until a name is free: with "x.png" and "x(1).png" taken,
        // the target becomes "x(2).png".
        for (int i = 1; target.exists(); i++) {
            target = new File(file.getParentFile(), name + "(" + i + ")" + ext);
        }
        return file.renameTo(target) ? target : file;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 系统相册目录，以 / 结尾
     */
    public static String getPublicDcimDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
    }

    /**
     * 把 base64（可带 data:image/png;base64, 前缀）写成文件
     */
    public static boolean base64ToFile(String base64, String path) {
        try (FileOutputStream os = new FileOutputStream(path)) {
            // Drops everything up to and including the first comma; with no comma, indexOf gives
            // -1 and the whole string is decoded.
            os.write(Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or I/O error is printed and turned into false.
            return false;
        }
    }

    /**
     * 通知相册扫描新文件
     */
    public static void notifyRefreshAlbum(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
