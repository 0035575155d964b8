/*
 * Base for request models built on RxJava. request subscribes a UC API Observable on the io
 * scheduler, delivers the result on the Android main thread, converts the response data with
 * fastjson into the requested class, and routes failures through onFailure to onFail or onError.
 * refreshToken uses this path and, on success, writes the new tokens into the stored user before
 * passing the user on.
 */
package com.selmelia.android.powersdk.base.activity;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.net.PWRBaseApiService;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口请求的 Model 基类：在 io 线程请求，在主线程回调
 */
public class PWRBaseModel {

    /**
     * 刷新 token，成功后已登录用户的 token 一并更新
     *
     * @param params  参数，如 isLanding
     * @param headers 请求头，Authorization 为 refreshCookie
     */
    public void refreshToken(final PWRUcApiListener<PwrLoginedUser> listener, Map<String, Object> params, Map<String, Object> headers) {
        request(PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class).refreshToken(params, headers), PwrLoginedUser.class,
                new PWRUcApiListener<PwrLoginedUser>() {
                    @Override
                    public void onSuccess(PwrLoginedUser user) {
                        // The tokens are saved before the listener runs, so the listener already
                        // sees them in storage; if data was missing, user is null and updateToken
                        // leaves the store unchanged.
                        LoginedUserUtils.updateToken(user);
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail(errorMsg);
                    }

                    @Override
                    public void onError(PWRHttpExceptionHandle.ResponseException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * 订阅请求：data 转为 cls 后 onSuccess（没有 data 时为 null），出错时 onFail 或 onError（见 onFailure）
     */
    protected <T> void request(Observable<PWRBaseResponse<JSONObject>> observable, final Class<T> cls, final PWRUcApiListener<T> listener) {
        // subscribeOn decides where the call runs, while observeOn moves both the success and the
        // error consumer onto the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PWRBaseResponse<JSONObject>>() {
                    @Override
                    public void accept(PWRBaseResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                        // A response without data still counts as success and passes null, so
                        // listeners must accept null. An exception thrown here, by conversion or
                        // by the listener, goes to the error consumer and so ends in onFailure.
                        listener.onSuccess(data == null ? null : data.toJavaObject(cls));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onFailure(listener, throwable);
                    }
                });
    }

    /**
     * 服务端拒绝且不带 data 时 onFail(message)；带 data 的拒绝（如登录的 errorCode）、HTTP 状态、网络等失败 onError
     */
    protected static void onFailure(PWRUcApiListener<?> listener, Throwable throwable) {
        // A ServerException whose data is null calls onFail with its message; the same exception
        // carrying data, an HTTP status error or a network error goes through handleException to
        // onError.
        if (throwable instanceof PWRHttpExceptionHandle.ServerException
                && ((PWRHttpExceptionHandle.ServerException) throwable).data == null) {
            listener.onFail(throwable.getMessage());
        } else {
            listener.onError(PWRHttpExceptionHandle.handleException(throwable));
        }
    }
}
