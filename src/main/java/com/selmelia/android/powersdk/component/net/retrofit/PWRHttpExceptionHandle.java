/*
 * Converts any Throwable from a request into a ResponseException with a code, a message, optional
 * data and the original as its cause. ServerException supplies the server's code and data,
 * Retrofit's HttpException supplies the HTTP status, and anything else gets UNKNOWN.
 */
package com.selmelia.android.powersdk.component.net.retrofit;

import retrofit2.HttpException;

/**
 * 请求异常统一转换为 ResponseException
 */
public class PWRHttpExceptionHandle {

    /**
     * 网络或解析等非服务端返回的错误
     */
    public static final int UNKNOWN = -1;

    public static ResponseException handleException(Throwable e) {
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            return new ResponseException(e, se.code, se.getMessage(), se.data);
        }
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            // The code is the HTTP status, and message() is the status reason phrase. No data is
            // kept.
            return new ResponseException(e, he.code(), he.message(), null);
        }
        // getMessage may be null, for example for an exception created without a message.
        return new ResponseException(e, UNKNOWN, e.getMessage(), null);
    }

    /**
     * 服务端返回的 code 不是成功
     */
    public static class ServerException extends RuntimeException {

        /**
         * The error code the server put in its reply, not an HTTP status.
         */
        public final int code;

        public final Object data;

        public ServerException(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    public static class ResponseException extends Exception {

        /**
         * These public fields can be changed by any holder after construction.
         */
        public int code;

        public String message;

        /**
         * 服务端返回的 data（如带 errorCode 的 JSONObject）
         */
        public Object data;

        public ResponseException(Throwable throwable, int code, String message, Object data) {
            super(message, throwable);
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }
}
