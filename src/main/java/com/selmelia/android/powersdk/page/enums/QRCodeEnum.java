/*
 * Lists the codes a scanned QR code can carry; each constant keeps its integer code for getValue.
 */
package com.selmelia.android.powersdk.page.enums;

/**
 * 二维码内容的 code，0 为未带 code
 */
public enum QRCodeEnum {
    PCLOGIN(1), //PC端扫码登录
    ;

    private int value;
    QRCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
