/*
 * Chat session kinds with the integer codes that getValue returns for each.
 */
package com.selmelia.android.powersdk.base.enums;

/**
 * 聊天会话类型
 */
public enum SessionTypeEnum {
    SINGLE(1), //单聊
    GROUP(2), //群聊
    ;

    private int value;
    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
