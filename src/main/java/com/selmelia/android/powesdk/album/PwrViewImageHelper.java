/*
 * Collects the photos' URLs in list order and opens the preview page at the given index with the
 * title.
 */
package com.selmelia.android.powesdk.album;

import android.content.Context;

import com.selmelia.android.powesdk.album.entity.PwrPhotoImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开图片预览页
 */
public class PwrViewImageHelper {

    /**
     * @param index  从第几张开始看
     * @param photos 要看的图片
     * @param type   预览页只有查看一种，不区分
     * @param requestCode 预览页不回传结果，不使用
     */
    public static void gotoViewImageActivity(Context context, int index, String title, List<PwrPhotoImg> photos,
                                             int type, int requestCode) {
        ArrayList<String> urls = new ArrayList<>();
        // A photo with a null url still takes its slot, which keeps the positions aligned with the
        // index.
        for (PwrPhotoImg photo : photos) {
            urls.add(photo.getUrl());
        }
        PwrViewImageActivity.start(context, urls, index, title);
    }
}
