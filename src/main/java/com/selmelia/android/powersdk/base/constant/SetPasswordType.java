/*
 * Maps set-password page modes to the integer passed as route parameter type, read through
 * getValue.
 */
package com.selmelia.android.powersdk.base.constant;

/**
 * 设置密码页的类型（路由参数 type）
 */
public enum SetPasswordType {
    PASSWORD_BY_RESET(1), //密码过于简单，重置密码
    ;

    private int value;
    SetPasswordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
