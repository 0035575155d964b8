/*
 * One album photo. The constructor takes the full set of fields but keeps only url, which getUrl
 * returns.
 */
package com.selmelia.android.powesdk.album.entity;

/**
 * 相册中的一张图片；预览只用到它的地址 url
 */
public class PwrPhotoImg {

    private final String url;

    public PwrPhotoImg(String id, String name, int type, String url, String thumbUrl, long size,
                       boolean selected, boolean original, String localPath) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
