/*
 * Decodes a base64 image string into a Bitmap.
 */
package com.selmelia.android.powersdk.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64ToBitmapUtils {

    /**
     * @param base64 图片的 base64，可带 data:image/png;base64, 前缀
     * @return 解码失败时返回 null
     */
    public static Bitmap setImage(String base64) {
        try {
            // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" decodes
            // AAAA; with no comma, indexOf gives -1 and the whole string is used.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Null input and bad base64 end here; bytes that are not an image make decodeByteArray
            // return null without throwing.
            return null;
        }
    }
}
