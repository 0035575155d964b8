package com.selmelia.android.powersdk.base.interfaces;

import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;

/**
 * UC 接口回调：失败时 onError 带服务端的 message 和 data
 */
public interface PWRUcApiListener<T> extends PWRBaseApiListener<T> {

    void onError(PWRHttpExceptionHandle.ResponseException e);
}
