/*
 * Fluent builder that opens the SDK's image viewer. with creates the builder for a context,
 * setCurrentItem and setArrayListWeakReference collect the start index and the image list, and
 * pick launches PwrViewImageActivity with them.
 */
package com.selmelia.android.media;

import android.content.Context;

import com.selmelia.android.powesdk.album.PwrViewImageActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片选择/预览入口；本 SDK 只用到预览：打开预览页，从 currentItem 开始看列表中的图片
 */
public class PicturePick {

    private final Context context;
    private int currentItem;
    /**
     * Held weakly, so the caller must keep the list reachable until pick; once it has been
     * collected, pick opens nothing.
     */
    private WeakReference<ArrayList<String>> arrayListWeakReference;

    private PicturePick(Context context) {
        this.context = context;
    }

    public static PicturePick with(Context context) {
        return new PicturePick(context);
    }

    /**
     * 只有预览图片（3）一种
     */
    public PicturePick setMediaType(int mediaType) {
        return this;
    }

    public PicturePick setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    public PicturePick setArrayListWeakReference(ArrayList<String> list) {
        this.arrayListWeakReference = new WeakReference<>(list);
        return this;
    }

    /**
     * @param requestCode 预览不回传结果，不使用
     */
    public void pick(int requestCode) {
        // If no list was set or it has been collected, no screen opens and no error is raised.
        ArrayList<String> list = arrayListWeakReference == null ? null : arrayListWeakReference.get();
        if (list != null) {
            PwrViewImageActivity.start(context, list, currentItem, null);
        }
    }
}
