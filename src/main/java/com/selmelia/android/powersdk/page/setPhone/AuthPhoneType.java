/*
 * Holds the integer codes of the phone verification types, read back through getValue.
 */
package com.selmelia.android.powersdk.page.setPhone;

/**
 * 手机号认证类型（PWRSetPhoneActivity 的 type）；登录页送来的 2 为绑定手机号
 */
public enum AuthPhoneType {
    AUTH_PHONE_BY_MODIFY_PWD(1), //修改密码前验证手机号
    ;

    private int value;
    AuthPhoneType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
