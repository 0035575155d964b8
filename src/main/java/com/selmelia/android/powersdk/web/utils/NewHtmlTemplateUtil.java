/*
 * Maps a URL to a file saved under the app's files directory and opens it. Returns null for
 * anything it cannot use.
 */
package com.selmelia.android.powersdk.web.utils;

import android.net.Uri;

import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 本地保存的页面资源：files/html/[appId/]域名/路径
 */
public class NewHtmlTemplateUtil {

    /**
     * @return 本地保存的该地址资源的流，没有时返回null
     */
    public static InputStream loadHTML(String url, String appId) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getHost() == null || uri.getPath() == null) {
                return null;
            }
            File dir = new File(PWRContextUtil.getApplication().getFilesDir(), appId == null ? "html" : "html/" + appId);
            File file = new File(dir, uri.getHost() + uri.getPath());
            //路径不能跳出保存目录
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }
}
