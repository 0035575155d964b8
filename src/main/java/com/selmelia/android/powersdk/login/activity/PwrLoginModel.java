/*
 * Login-side model. Each API method builds a call on the UC API service and hands it to request or
 * requestString, which deliver the outcome to a PWRUcApiListener. requestString subscribes on the
 * io scheduler and observes on the Android main thread, so listener callbacks run on the UI
 * thread; success passes only the response data and errors go through onFailure. The static
 * helpers finish a login: doAfterLogin stores the user and remembers region and username, and
 * goMainPage either returns a result to the page that asked for login or routes to the main page.
 */
package com.selmelia.android.powersdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.activity.PWRBaseModel;
import com.selmelia.android.powersdk.base.bean.PwrImgVerifyCode;
import com.selmelia.android.powersdk.base.bean.PwrLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.bean.PwrResults;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.interfaces.PwrCommonCallBack;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.net.PWRBaseApiService;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录相关的 UC 接口，以及登录成功后的保存和跳转
 */
public class PwrLoginModel extends PWRBaseModel {

    /**
     * Every request below goes through this UC service interface.
     */
    private static PWRBaseApiService api() {
        return PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class);
    }

    public void login(Context activity, PWRUcApiListener<PwrLoginedUser> apiCallback, Map<String, Object> postMap) {
        request(api().login(postMap), PwrLoginedUser.class, apiCallback);
    }

    public void thirdLogin(Context activity, PWRUcApiListener<PwrLoginedUser> apiCallback, Map<String, Object> postMap) {
        request(api().thirdLogin(postMap), PwrLoginedUser.class, apiCallback);
    }

    public void getImgVerifyCode(PWRUcApiListener<PwrImgVerifyCode> apiCallback, Map<String, Object> postMap) {
        request(api().getImgVerifyCode(postMap), PwrImgVerifyCode.class, apiCallback);
    }

    /**
     * 登录配置（环境 regionId）
     */
    public void getLoginConfig(String regionId, PWRUcApiListener<PwrLoginConfig> apiCallback) {
        request(api().getLoginConfig(regionId), PwrLoginConfig.class, apiCallback);
    }

    public void getVcode(PWRUcApiListener<String> apiCallback, Map<String, Object> postMap) {
        // Used for endpoints whose data is a plain string, so no bean class is given for parsing.
        requestString(api().getVcode(postMap), apiCallback);
    }

    /**
     * @param auth 登录返回的 mobileCookie，短信发到该账号的手机号
     */
    public void sendVerificationCode(String auth, PWRUcApiListener<String> apiCallback) {
        requestString(api().sendVerificationCode(auth), apiCallback);
    }

    private static void requestString(Observable<PWRBaseResponse<String>> observable, final PWRUcApiListener<String> listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> listener.onSuccess(response.getData()),
                        throwable -> onFailure(listener, throwable));
    }

    /**
     * 保存登录用户，记住环境和账号
     */
    public static void doAfterLogin(PwrLoginedUser oldUser, PwrLoginedUser newUser, String regionId, String username,
                                    PwrCommonCallBack callBack) {
        // A null or not-logged-in user ends the flow with a failure result, and nothing is stored.
        if (newUser == null || !newUser.isLogin()) {
            callBack.onFailed(new PwrResults(false, "登录失败，请稍后重试", null));
            return;
        }
        Context context = PWRContextUtil.getApplication();
        LoginedUserUtils.saveLoginedUser(context, newUser);
        PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(context);
        // PwrLoginConfigService reads pwr.selectedRegion to choose which environment's login
        // config to fetch the next time it runs.
        preferenceModel.putString("pwr.selectedRegion", regionId);
        preferenceModel.putString("pwr.username", username);
        callBack.onSuccess(new PwrResults(true));
    }

    /**
     * 请求登录时带结果返回调用方，否则进入首页
     *
     * @param finish 是否关闭当前页
     */
    public static void goMainPage(Activity activity, boolean requestLogin, boolean finish, String tabTag, boolean reloadTab,
                                  String webUrl, boolean hideNavigationBar) {
        if (requestLogin) {
            // The reloadTab extra lets the page that started login for a result decide whether to
            // refresh.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("reloadTab", reloadTab));
        } else {
            // Without a login request, ARouter opens the main page with the tab to show, whether
            // to reload it, and an optional web url with its navigation-bar flag.
            ARouter.getInstance().build(RouterConstant.ROUTE_BASE_MAIN).withString("tabTag", tabTag)
                    .withBoolean("reloadTab", reloadTab).withString("webUrl", webUrl)
                    .withBoolean("hideNavigationBar", hideNavigationBar).navigation(activity);
        }
        // finish runs after either branch, so with requestLogin the result set above is delivered
        // when this activity closes.
        if (finish) {
            activity.finish();
        }
    }
}
