/*
 * Process-wide singleton that holds the SDK's environment: the selected region id, an optional
 * manual gateway override, the login config and a cached WebView user agent. Gateway lookups
 * prefer the override and otherwise read the region's PwrWebsiteConfig, so changing envId only
 * matters while no override is set. The UC address is resolved through the same gateway lookup.
 */
package com.selmelia.android.powersdk.base;

import android.webkit.WebSettings;

import com.selmelia.android.powersdk.base.bean.PwrLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.PwrValidateUtil;

/**
 * 当前环境的配置：环境id、网关地址、登录配置、WebView 的 User-Agent
 */
public class PwrEnvConfigManager {

    private static final PwrEnvConfigManager instance = new PwrEnvConfigManager();

    //当前环境id，默认正式环境
    private String envId = PwrWebsiteConfig.RELEASE_REGION;

    //手动设置的网关地址，为空时取当前环境的网关
    private String powerAppGateway;

    private PwrLoginConfig loginConfig;

    private String webViewUserAgent;

    public static PwrEnvConfigManager getInstance() {
        return instance;
    }

    public void setEnvId(String envId) {
        this.envId = envId;
    }

    public String getPowerAppGateway() {
        // If isBlank reports the override as empty, the lookup falls through to the config of the
        // current region.
        if (!PwrValidateUtil.isBlank(powerAppGateway)) {
            return powerAppGateway;
        }
        PwrWebsiteConfig config = PwrWebsiteConfig.pwrWebsiteConfigMap.get(envId);
        // An envId with no entry in pwrWebsiteConfigMap gives null rather than an error.
        return config == null ? null : config.getPowerGateway();
    }

    public void setPowerAppGateway(String powerAppGateway) {
        this.powerAppGateway = powerAppGateway;
    }

    /**
     * UC 接口同样经由当前网关
     */
    public String getUcUrl() {
        return getPowerAppGateway();
    }

    public PwrLoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(PwrLoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public String getWebViewUserAgent() {
        // Computed once and then cached, so later calls return the same string, including one
        // taken from the fallback.
        if (webViewUserAgent == null) {
            try {
                webViewUserAgent = WebSettings.getDefaultUserAgent(PWRContextUtil.getApplication());
            } catch (Exception e) {
                // 没有 WebView 时用系统默认的 http.agent
                webViewUserAgent = System.getProperty("http.agent");
            }
        }
        return webViewUserAgent;
    }
}
