/*
 * Plain holder for the code, message and data of an API reply. Its setters let a converter fill
 * it, and the type parameter fixes the type of data.
 */
package com.selmelia.android.powersdk.component.net;

/**
 * 接口统一返回：{"code": 200, "message": "...", "data": ...}，code 200 为成功
 */
public class PWRBaseResponse<T> {

    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
