/*
 * File actions requested by a web page. Both end in answer, which adds status to callbackData and
 * wraps it together with the page's own jsonObject. answer reports through onSuccess in both
 * cases; failure shows up only as status "fail" and success=false in PwrResults. loadFile does its
 * work on a new thread, so its callback runs on that thread; openFile calls back on the caller's
 * thread.
 */
package com.selmelia.android.powersdk.web.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.base.util.http.HttpUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

import java.io.File;

/**
 * h5的文件操作，结果为 {"jsonObject": h5的回调信息, "callbackData": {"status", ...}}
 */
public class WebViewFileUtil {

    /**
     * 下载文件（在子线程），callbackData带localPath
     * @param data {"url": 文件地址, "fileName": 保存的文件名，为空时取地址中的文件名}
     */
    public static void loadFile(final JSONObject jsonObject, final JSONObject data, final PwrCommonCallBack callBack) {
        new Thread(() -> {
            // Stays empty when the download throws, and an empty path is reported as "fail".
            String localPath = "";
            try {
                String url = PwrJsonUtil.getNotNullString(data, "url");
                String fileName = PwrJsonUtil.getNotNullString(data, "fileName");
                if (PwrValidateUtil.isBlank(fileName)) {
                    fileName = Uri.parse(url).getLastPathSegment();
                }
                localPath = HttpUtil.downLoadFile(url, fileName == null ? "download" : fileName);
            } catch (Exception e) {
                PWRLogUtil.error(e);
            }
            // localPath is returned even when empty, so the page can read it in both outcomes.
            JSONObject callbackData = new JSONObject();
            callbackData.put("localPath", localPath);
            answer(jsonObject, callbackData, !PwrValidateUtil.isBlank(localPath), callBack);
        }).start();
    }

    /**
     * 用能查看该类型文件的应用打开本地文件
     * @param data {"localPath": 本地文件路径}
     */
    public static void openFile(Context context, JSONObject jsonObject, JSONObject data, PwrCommonCallBack callBack) {
        boolean opened = false;
        try {
            // A missing localPath gives an empty path, which is not a file, so the result is
            // "fail".
            File file = new File(PwrJsonUtil.getNotNullString(data, "localPath"));
            if (file.isFile()) {
                String name = file.getName();
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                // The authority is the package name plus ".pwrfileprovider". getUriForFile throws
                // unless a FileProvider with that authority covers the file, and the result is
                // then "fail".
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".pwrfileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mime == null ? "*/*" : mime);
                // The read grant lets the viewing app open the content URI. NEW_TASK is needed
                // because the context may not be an activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can handle the type, startActivity throws; the catch below then
                // reports "fail".
                context.startActivity(intent);
                opened = true;
            }
        } catch (Exception e) {
            PWRLogUtil.error(e);
        }
        // Only status is returned here; openFile adds no other data.
        answer(jsonObject, new JSONObject(), opened, callBack);
    }

    private static void answer(JSONObject jsonObject, JSONObject callbackData, boolean success, PwrCommonCallBack callBack) {
        callbackData.put("status", success ? "success" : "fail");
        JSONObject result = new JSONObject();
        result.put("jsonObject", jsonObject);
        result.put("callbackData", callbackData);
        // Both outcomes reach onSuccess; callers must read success or status to tell them apart.
        callBack.onSuccess(new PwrResults(success, "", result));
    }
}
