/*
 * Maps SMS code page purposes to the integer sent as route parameter type, read through getValue.
 */
package com.selmelia.android.powersdk.base.enums;

/**
 * 短信验证码页的用途（路由参数 type）
 */
public enum GetVcodeEnums {
    FIRST_LOGIN(1), //首次登录验证手机
    ;

    private int value;
    GetVcodeEnums(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
