/*
 * Defines environment records, each with a region id, display name, gateway URL and mobile domain,
 * and registers a release one and a test one when the class loads. The static block puts each
 * record into both the choice list (release first, then test) and the map keyed by region id, so
 * the same instance is reachable both ways. Both collections are public and mutable, so a change
 * made through a setter shows up in both.
 */
package com.selmelia.android.powersdk.base.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 环境配置
 */
public class PwrWebsiteConfig {
    //正式环境地址
    public static final String RELEASE_GATEWAY = "https://gateway.example/gate/";
    public static final String KEHOU_RELEASE_MOBILE_DOMAIN = "https://m.mobile.example";

    //测试环境地址
    public static final String KEHOU_YFLB_MOBILE_DOMAIN = "https://m.test.mobile.example";

    //默认的正式环境参数
    public static final String RELEASE_REGION = "000000";

    //默认的测试环境参数
    public static final String TEST_REGION = "000001";

    //可选择的环境列表
    public static List<PwrWebsiteConfig> pwrWebsiteConfigs = new  ArrayList<PwrWebsiteConfig>();

    //环境map
    public static Map<String,PwrWebsiteConfig> pwrWebsiteConfigMap = new HashMap<String, PwrWebsiteConfig>();

    static {
        //正式环境
        PwrWebsiteConfig releaseConfig = new PwrWebsiteConfig(RELEASE_REGION,"正式环境",RELEASE_GATEWAY,KEHOU_RELEASE_MOBILE_DOMAIN);
        // The list and the map are filled together. A record added to only one of them would be
        // missing either from the choices or from lookup by region id.
        pwrWebsiteConfigs.add(releaseConfig);
        pwrWebsiteConfigMap.put(RELEASE_REGION,releaseConfig);

        //测试环境
        PwrWebsiteConfig testConfig = new PwrWebsiteConfig(TEST_REGION,"测试环境","http://192.168.20.126:8600/",KEHOU_YFLB_MOBILE_DOMAIN);
        pwrWebsiteConfigs.add(testConfig);
        pwrWebsiteConfigMap.put(TEST_REGION,testConfig);
    }

    /**
     * Building a record does not register it. Only the static block above adds entries to the list
     * and the map.
     */
    public PwrWebsiteConfig(String regionId, String regionName,String powerGateway,String keHouMobileDomain) {
        this.regionId = regionId;
        this.regionName = regionName;
        this.powerGateway = powerGateway;
        this.keHouMobileDomain = keHouMobileDomain;
    }

    //区域id
    private String regionId;

    //区域名称
    private String regionName;

    //网关地址
    private String powerGateway;

    //移动app域名
    private String keHouMobileDomain;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getPowerGateway() {
        return powerGateway;
    }

    public void setPowerGateway(String powerGateway) {
        this.powerGateway = powerGateway;
    }

    public String getKeHouMobileDomain() {
        return keHouMobileDomain;
    }

    public void setKeHouMobileDomain(String keHouMobileDomain) {
        this.keHouMobileDomain = keHouMobileDomain;
    }

    /**
     * Returns only the region name, so printing or listing a record shows the name and not its
     * URLs.
     */
    @Override
    public String toString() {
        return this.regionName;
    }
}
