package com.selmelia.android.powersdk.component.log.core.write.http;

/**
 * 给出 TAG 对应的日志接口地址
 */
public interface PWRIUrlGetter {

    String get(String tag);
}
