/*
 * Result callback that gets a typed value on success and a message on failure.
 */
package com.selmelia.android.powersdk.base.interfaces;

/**
 * 接口请求结果回调
 */
public interface PWRBaseApiListener<T> {

    void onSuccess(T t);

    void onFail(String errorMsg);
}
