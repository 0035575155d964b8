/*
 * Pairs each code delivery channel with the integer used as route parameter toType, read through
 * getValue.
 */
package com.selmelia.android.powersdk.base.enums;

/**
 * 验证码发送方式（路由参数 toType）
 */
public enum PwrSendVcodeModelEnum {
    Phone(1),
    ;

    private int value;
    PwrSendVcodeModelEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
