/*
 * A Retrofit Converter.Factory that turns response bodies into objects with fastjson. For every
 * service type except 2, a PWRBaseResponse target is first parsed as a JSONObject to check its
 * code field. A code other than 200 becomes a ServerException instead of a returned value.
 */
package com.selmelia.android.powersdk.base.util.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * fastjson 解析器。网关(0)和UC(1)接口返回 PWRBaseResponse 时 code 不是 200 即抛出
 * PWRHttpExceptionHandle.ServerException（带 message 和 data）；其它类型的接口按原样解析。
 */
public class PWRBaseConverterFactory extends Converter.Factory {

    private final int type;

    private PWRBaseConverterFactory(int type) {
        this.type = type;
    }

    public static PWRBaseConverterFactory create(int type) {
        return new PWRBaseConverterFactory(type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Decided once per method's return type: type 2, or any return type other than
        // PWRBaseResponse, skips the code check.
        final boolean checkCode = this.type != 2 && getRawType(type) == PWRBaseResponse.class;
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String body;
                try {
                    // The body is read fully into a string and closed in finally, so the stream is
                    // released even if reading fails.
                    body = value.string();
                } finally {
                    value.close();
                }
                if (checkCode) {
                    JSONObject json = JSON.parseObject(body);
                    // getIntValue gives 0 for a missing code, which is also treated as an error.
                    int code = json.getIntValue("code");
                    if (code != 200) {
                        throw new PWRHttpExceptionHandle.ServerException(code, json.getString("message"), json.get("data"));
                    }
                }
                // The body is parsed a second time, this time against the full generic type.
                return JSON.parseObject(body, type);
            }
        };
    }
}
