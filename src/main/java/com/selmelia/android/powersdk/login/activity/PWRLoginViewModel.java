/*
 * Holds the login screen's settings, derived from a PwrLoginConfig, and forwards network requests
 * to a PwrLoginModel. The constructor takes the config from PwrEnvConfigManager, and
 * refreshParamsByLoginConfig turns it into one flag per login mode plus the forgot-password
 * settings and the two agreement URLs. setLoginConfig runs that step again, so the getters always
 * match the config most recently set. Login, code and verification calls go straight to the model
 * with the caller's callback. getLocalLoginConfig separately reads a per-region config cached as
 * JSON in preferences and does not replace the held config.
 */
package com.selmelia.android.powersdk.login.activity;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.activity.PWRBaseViewModel;
import com.selmelia.android.powersdk.base.bean.PwrForgot;
import com.selmelia.android.powersdk.base.bean.PwrImgVerifyCode;
import com.selmelia.android.powersdk.base.bean.PwrLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.enums.PwrLoginModelEnum;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

import java.util.Map;

/**
 * 登录页面  ViewModel
 *
 */
public class PWRLoginViewModel extends PWRBaseViewModel {

    private boolean hasPhone;            //手机
    private boolean hasEmail;            //邮箱
    private boolean hasId;               //身份证
    private boolean hasAc;               //账号
    private boolean hasVcode;            //验证码登录
    private boolean hasDualFactor;       //双因子
    private boolean hasAcPhId;           //账号、手机、身份证
    private boolean hasAcPhEm;           //账号、手机或邮箱
    private boolean hasAcPhIdEm;           //账号、手机、身份证、邮箱
    private String loginMode;            //登录模式
    private PwrForgot forgot;            //忘记密码设置
    private String protocolUrl;           //用户协议地址
    private String privacyUrl;           //隐私协议地址
    private PwrLoginConfig loginConfig;

    /**
     * Created once per view model; every request method uses this same instance.
     */
    private final PwrLoginModel pwrLoginModel;

    public PWRLoginViewModel(Application application) {
        super(application);
        this.pwrLoginModel = new PwrLoginModel();
        loginConfig = PwrEnvConfigManager.getInstance().getLoginConfig();
        // Must follow the assignment above, otherwise the flags and URLs would keep their default
        // false and null values.
        refreshParamsByLoginConfig();
    }

    public PwrLoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(PwrLoginConfig loginConfig) {
        this.loginConfig = loginConfig;
        refreshParamsByLoginConfig();
    }

    /**
     * A null config resets every flag to false, every string to empty and forgot to null.
     * Otherwise the values are recomputed from the config's login mode string.
     */
    private void refreshParamsByLoginConfig() {
        if (loginConfig == null) {
            loginMode = "";
            forgot = null;
            protocolUrl = "";
            privacyUrl = "";
            hasDualFactor = false;
            hasAcPhId = false;
            hasAcPhEm = false;
            hasAcPhIdEm = false;
            hasVcode = false;
            hasAc = false;
            hasId = false;
            hasEmail = false;
            hasPhone = false;
        } else {
            // When a config is present, loginMode must be non-null, because contains is called on
            // it below.
            loginMode = loginConfig.getLoginMode();
            forgot = loginConfig.getForgot();
            protocolUrl = loginConfig.getProtocolUrl();
            // A missing privacy section yields an empty URL rather than null.
            if (loginConfig.getPrivacy() != null) {
                privacyUrl = loginConfig.getPrivacy().getUrl();
            } else {
                privacyUrl = "";
            }
            // Each flag is a substring test on the decimal text of an enum value. With
            // hypothetical values of 1 and 11, a mode string of "11" would set both flags, so the
            // values chosen must not occur inside one another's text.
            hasPhone = loginMode.contains(String.valueOf(PwrLoginModelEnum.PhoneLogin.getValue()));
            hasEmail = loginMode.contains(String.valueOf(PwrLoginModelEnum.EmailLogin.getValue()));
            hasId = loginMode.contains(String.valueOf(PwrLoginModelEnum.IdCardLogin.getValue()));
            hasAc = loginMode.contains(String.valueOf(PwrLoginModelEnum.AccountLogin.getValue()));
            hasVcode = loginMode.contains(String.valueOf(PwrLoginModelEnum.VCodeLogin.getValue()));
            hasAcPhIdEm = loginMode.contains(String.valueOf(PwrLoginModelEnum.AcPhIdEmLogin.getValue()));
            hasAcPhEm = loginMode.contains(String.valueOf(PwrLoginModelEnum.AcPhEmLogin.getValue()));
            hasAcPhId = loginMode.contains(String.valueOf(PwrLoginModelEnum.AcPhIdLogin.getValue()));
            hasDualFactor = loginMode.contains(String.valueOf(PwrLoginModelEnum.DualFactorLogin.getValue()));
        }
    }

    public PwrForgot getForgot() {
        return forgot;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public boolean hasPhone() {
        return hasPhone;
    }

    public boolean hasEmail() {
        return hasEmail;
    }

    public boolean hasId() {
        return hasId;
    }

    public boolean hasAc() {
        return hasAc;
    }

    public boolean hasVcode() {
        return hasVcode;
    }

    public boolean hasAcPhIdEm() {
        return hasAcPhIdEm;
    }

    public boolean hasAcPhEm() {
        return hasAcPhEm;
    }

    public boolean hasAcPhId() {
        return hasAcPhId;
    }

    public boolean hasDualFactor() {
        return hasDualFactor;
    }

    public void login(Context activity, PWRUcApiListener<PwrLoginedUser> apiCallback, Map<String, Object> postMap) {
        pwrLoginModel.login(activity, apiCallback, postMap);
    }

    /**
     * Takes the map before the callback but passes the callback first to the model, so the
     * parameter order differs from login.
     */
    public void thirdLogin(Context activity, Map<String, Object> postMap, PWRUcApiListener<PwrLoginedUser> apiCallback) {
        pwrLoginModel.thirdLogin(activity, apiCallback, postMap);
    }

    public void getVcode(PWRUcApiListener<String> apiCallback, Map<String, Object> postMap) {
        pwrLoginModel.getVcode(apiCallback, postMap);
    }

    public void getImgVerifyCode(PWRUcApiListener<PwrImgVerifyCode> apiCallback, Map<String, Object> postMap) {
        pwrLoginModel.getImgVerifyCode(apiCallback, postMap);
    }

    public void sendVerificationCode(String auth, PWRUcApiListener<String> apiCallback) {
        pwrLoginModel.sendVerificationCode(auth, apiCallback);
    }

    /**
     * 返回相应地区的本地缓存的loginConfig
     */
    public PwrLoginConfig getLocalLoginConfig() {
        // Stays null when preferences are unavailable, when nothing is cached for the region, or
        // when parsing fails.
        PwrLoginConfig result = null;
        PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(PWRContextUtil.getApplication().getApplicationContext());
        if (preferenceModel == null) {
            return result;
        }
        // Falls back to RELEASE_REGION when no region was selected. A region value of "cn", for
        // example, reads the key "loginConfig_cn".
        String region = preferenceModel.getString("pwr.selectedRegion", PwrWebsiteConfig.RELEASE_REGION);
        String config = preferenceModel.getString("loginConfig_" + region, "");
        // A blank cached value returns null without attempting to parse.
        if (PwrValidateUtil.isBlank(config)) {
            return result;
        }

        try {
            result = JSONObject.parseObject(config, PwrLoginConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
