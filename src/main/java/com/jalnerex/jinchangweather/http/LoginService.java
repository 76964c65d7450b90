/*
 * Retrofit service for one form-encoded login POST with four fields; TokenInterceptor creates it
 * on its own Retrofit instance and executes it synchronously.
 */
package com.jalnerex.jinchangweather.http;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The path starts with a slash, so Retrofit resolves it from the host root and the path part of
 * the base URL is not prefixed.
 */
public interface LoginService {

    /**
     * 验证登录
     */
    @POST("/Api-user-login")
    @FormUrlEncoded
    Call<BaseDataObject> verifiLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("os") String os,
            @Field("model") String model
    );

}
