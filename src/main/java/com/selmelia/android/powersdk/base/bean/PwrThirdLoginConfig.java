/*
 * Serializable so a list of them can travel as a route extra to the third-party login page.
 */
package com.selmelia.android.powersdk.base.bean;

import java.io.Serializable;

/**
 * 第三方登录配置，随路由传给第三方登录页
 */
public class PwrThirdLoginConfig implements Serializable {

    //登录类型，1 为本版本支持的方式
    private int type;

    //列表项显示的名称
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
