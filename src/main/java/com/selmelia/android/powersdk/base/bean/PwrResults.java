/*
 * Immutable result handed to PwrCommonCallBack: a success flag, a message and any payload object.
 */
package com.selmelia.android.powersdk.base.bean;

/**
 * 服务回调的结果
 */
public class PwrResults {

    private final boolean success;
    private final String message;
    private final Object object;

    public PwrResults(boolean success) {
        // The short form uses an empty message and no payload.
        this(success, "", null);
    }

    public PwrResults(boolean success, String message, Object object) {
        this.success = success;
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
