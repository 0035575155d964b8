package com.selmelia.android.powersdk.base.interfaces;

import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;

/**
 * UC 接口回调：服务端拒绝且不带 data 时 onFail(message)，其他失败时 onError 带 message 和 data
 */
public interface PWRUcApiListener<T> extends PWRBaseApiListener<T> {

    void onError(PWRHttpExceptionHandle.ResponseException e);
}
