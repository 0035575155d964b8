/*
 * ViewModel that asks the server to send an SMS code for two flows, checking the phone before a
 * password change and binding or replacing a phone. Each flow builds a request map from the phone
 * number and the captcha answer, picks its API call and passes the resulting Observable to
 * sendCode. sendCode runs the request on the io scheduler and handles the outcome on the main
 * thread: it opens the verification-code page or shows a toast with the error. The type given
 * through setType is read only when a success arrives, so it must be set before the request
 * finishes.
 */
package com.selmelia.android.powersdk.page.setPhone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.activity.PWRBaseViewModel;
import com.selmelia.android.powersdk.base.bean.PwrImgVerifyCode;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.util.net.PWRBaseApiService;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.component.toast.PWRToastUtil;
import com.selmelia.android.powersdk.login.activity.PwrLoginModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定/验证手机号页面 ViewModel：图形验证通过后发送短信验证码，成功后进入验证码页
 */
public class PWRSetPhoneVM extends PWRBaseViewModel {

    /**
     * 认证类型，随手机号带到验证码页
     */
    private int type;

    /**
     * Used here only to fetch the image captcha that has to be solved before a code can be sent.
     */
    private final PwrLoginModel pwrLoginModel = new PwrLoginModel();

    public PWRSetPhoneVM(Application application) {
        super(application);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Passes the call and its parameters straight to the login model; the answer goes to
     * apiCallback.
     */
    public void getImgVerifyCode(PWRUcApiListener<PwrImgVerifyCode> apiCallback, Map<String, Object> postMap) {
        pwrLoginModel.getImgVerifyCode(apiCallback, postMap);
    }

    /**
     * 修改密码前验证手机号
     *
     * @param code 滑块横坐标（int）或输入的数字验证码（String）
     */
    public void sendCodeByModifyPwd(Activity activity, String phone, Object code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        // Stored as Object so the request carries whatever type the captcha produced.
        map.put("code", code);
        // The activity is the context used for both the navigation and the toast.
        sendCode(activity, api().sendCodeByModifyPwd(map), phone);
    }

    /**
     * 绑定（更换）手机号
     *
     * @param prePhone 已有的手机号
     * @param code     滑块横坐标（int）或输入的数字验证码（String）
     */
    public void sendCodeSetPhone(String phone, String prePhone, Object code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        if (prePhone != null) {
            // 登录页绑定手机号时没有已有的手机号
            map.put("prePhone", prePhone);
        }
        map.put("code", code);
        // This flow has no activity, so the navigation and the toast use the application context.
        sendCode(application, api().sendCodeSetPhone(map), phone);
    }

    private static PWRBaseApiService api() {
        // Gets the API service from PWRBaseHttpUtil on every call instead of keeping it in a
        // field.
        return PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class);
    }

    /**
     * 发送成功进入验证码页，失败提示服务端的 message
     */
    private void sendCode(Context context, Observable<PWRBaseResponse<String>> observable, String phone) {
        // Trace: after setType(1), a successful send for phone P opens the code page with
        // account=P and type=1. Any error is turned into a message by PWRHttpExceptionHandle and
        // shown as a short toast.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_VCODE)
                                .withString("account", phone).withInt("type", type).navigation(context),
                        throwable -> PWRToastUtil.showToastShort(context,
                                PWRHttpExceptionHandle.handleException(throwable).message));
    }
}
