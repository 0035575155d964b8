/*
 * Mutable bean that fastjson fills through its setters. Each field stays null when the server
 * omits it, so readers must null-check each one, including the nested Privacy and the thirdLogin
 * list.
 */
package com.selmelia.android.powersdk.base.bean;

import java.util.List;

/**
 * 登录配置，由 fastjson 从 UC 的登录配置接口填充
 */
public class PwrLoginConfig {

    //登录模式，包含 PwrLoginModelEnum 的值，如 "1,2,5"
    private String loginMode;

    //忘记密码设置，为空时不显示忘记密码
    private PwrForgot forgot;

    //用户协议地址
    private String protocolUrl;

    //隐私政策
    private Privacy privacy;

    //第三方登录
    private List<PwrThirdLoginConfig> thirdLogin;

    //注册地址
    private String registerUrl;

    //密码加密公钥
    private String publicKey;

    /**
     * Returned as the raw string with no parsing or validation, so the caller splits it and
     * handles null or empty values.
     */
    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public PwrForgot getForgot() {
        return forgot;
    }

    public void setForgot(PwrForgot forgot) {
        this.forgot = forgot;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    /**
     * Null when the server sends no privacy block, so getUrl needs a null check on this result
     * first.
     */
    public Privacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made through it alter this
     * config.
     */
    public List<PwrThirdLoginConfig> getThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(List<PwrThirdLoginConfig> thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * 隐私政策
     */
    public static class Privacy {
        //隐私政策地址
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
