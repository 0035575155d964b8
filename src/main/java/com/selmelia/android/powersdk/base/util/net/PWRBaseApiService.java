package com.selmelia.android.powersdk.base.util.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PWRBaseApiService {

    @GET
    Observable<PWRBaseResponse<JSONObject>> getJSON(@Url String url, @QueryMap Map<String, Object> param);

    @GET
    Observable<PWRBaseResponse<JSONObject>> getJSON2(@Url String url, @QueryMap Map<String, String> param);

    @GET
    @Headers("needAuth:2")
    Observable<PWRBaseResponse<String>> getString(@Url String url, @QueryMap Map<String, Object> param);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    @FormUrlEncoded
    @POST("pushserver/push/bindPush")
    Observable<PWRBaseResponse<JSONObject>> bind(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("pushserver/push/unbindPush")
    Observable<PWRBaseResponse<JSONObject>> unbind(@FieldMap Map<String, Object> map);

    @GET("/app/login/logout.do")
    Observable<PWRBaseResponse<String>> logout(@Query("deviceId") String deviceId);

    @GET("/app/user/phone/setting.do")
    Observable<PWRBaseResponse<String>> phoneSetting();

    @GET("/app/config/showSwitchHost.do")
    Observable<PWRBaseResponse<String>> showSwitchHost();


    //--------------------------------------UC----------------------------------------------------//
    @GET("/api/idaas/front/ucuser/common/getImgVerifyCode")
    Observable<PWRBaseResponse<JSONObject>> getImgVerifyCode(@QueryMap Map<String, Object> param);

    @GET("/api/idaas/front/ucuser/common/loginConfig")
    Observable<PWRBaseResponse<JSONObject>> getLoginConfig(@Query("regionId") String regionId);

    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/common/login")
    Observable<PWRBaseResponse<JSONObject>> login(@FieldMap Map<String, Object> param);

    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/common/thirdLogin")
    Observable<PWRBaseResponse<JSONObject>> thirdLogin(@FieldMap Map<String, Object> param);

    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/common/getVcode")
    Observable<PWRBaseResponse<String>> getVcode(@FieldMap Map<String, Object> param);

    @POST("/api/idaas/front/ucuser/common/sendVerificationCode")
    Observable<PWRBaseResponse<String>> sendVerificationCode(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("/api/idaas/temporary/login/ucuser/getFormalToken")
    Observable<PWRBaseResponse<JSONObject>> getFormalToke(@Header("Authorization") String token, @QueryMap Map<String, Object> param);

    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/ucUser/accountInfo")
    Observable<PWRBaseResponse<JSONArray>> getAccountInfo(@Header("Authorization") String token,
                                                          @Field("userIds") String userIds);

    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/user/baseUserIds")
    Observable<PWRBaseResponse<JSONObject>> getBaseUsers(@Header("Authorization") String token, @Field("baseUserIds") String params);

    /**
     * 刷新Token
     *
     * @param params 参数
     * @return PWRBaseResponse observable
     */
    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/common/refreshToken")
    Observable<PWRBaseResponse<JSONObject>> refreshToken(@FieldMap Map<String, Object> params,
                                                         @HeaderMap Map<String, Object> headerMap);

    /**
     * 刷新Token,同步调用
     *
     * @param params 参数
     * @return PWRBaseResponse call
     */
    @FormUrlEncoded
    @POST("/api/idaas/front/ucuser/common/refreshToken")
    Call<ResponseBody> refreshTokenEX(@FieldMap Map<String, Object> params,
                                      @HeaderMap Map<String, Object> headerMap);
    //--------------------------------------UC----------------------------------------------------//
}
