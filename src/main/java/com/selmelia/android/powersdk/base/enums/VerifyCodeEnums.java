/*
 * Graphic captcha modes; compare getValue with PwrImgVerifyCode.getVerifyCodeWay to choose between
 * slider images and a digit image.
 */
package com.selmelia.android.powersdk.base.enums;

/**
 * 图形验证码方式，对应 PwrImgVerifyCode.verifyCodeWay
 */
public enum VerifyCodeEnums {
    IMAGE(1), //滑块
    CODE(2), //数字验证码
    ;

    private int value;
    VerifyCodeEnums(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
