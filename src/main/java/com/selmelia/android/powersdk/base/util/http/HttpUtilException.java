/*
 * An IOException that carries the HTTP status code alongside the message, read back through
 * getCode.
 */
package com.selmelia.android.powersdk.base.util.http;

import java.io.IOException;

/**
 * http请求返回错误状态码(>=400)时抛出，带状态码
 */
public class HttpUtilException extends IOException {

    private final int code;

    public HttpUtilException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
