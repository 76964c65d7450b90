/*
 * OkHttp interceptor that checks every response for a token-expiry code and, when it finds one,
 * logs in again and repeats the request with the new token. intercept proceeds once, then
 * isTokenExpired reads the whole body into a per-thread string and parses it as a BaseDataObject.
 * A body can be read only once, so when no retry is needed intercept builds an equivalent response
 * from that saved string. getNewToken reads the stored credentials from SPUtils, posts them
 * through LoginService on a separate Retrofit instance, and saves and returns the token from the
 * reply.
 */
package com.jalnerex.jinchangweather.http;

import com.jalnerex.jinchangweather.app.AppConstant;
import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TokenInterceptor implements Interceptor {

    // Each call reads its own body: OkHttp runs a call's interceptors on one thread, and calls in
    // parallel share this interceptor.
    private final ThreadLocal<String> bodystring = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The media type is taken here so the body rebuilt below keeps the same content type as
        // the original.
        MediaType mediaType = response.body().contentType();

        // isTokenExpired must run before either return: it consumes the body and leaves its text
        // in bodystring, which the non-retry path reads.
        if (isTokenExpired(response)) {
            // Only the token header is replaced; method, URL and request body are the same as in
            // the original. The retried response is returned as is, without another expiry check,
            // and if login fails the header value is an empty string.
            Request newRequest = chain.request().newBuilder().header("token", getNewToken()).build();
            //使用新的Response
            return chain.proceed(newRequest);
        }

        // The original body was already consumed, so the caller gets a new body made from the
        // saved text; newBuilder copies status and headers.
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, bodystring.get()))
                .build();
    }

    private boolean isTokenExpired(Response response) throws IOException {
        //response body can be consumed only once.
        //如果这里使用response.body().string()，会关闭流，之后调用会抛出异常
        ResponseBody responseBody = response.body();
        // Buffers the entire body as text, whatever its size or type, and string() closes the
        // original body afterwards.
        bodystring.set(responseBody.string());
        Gson gson = new Gson();
        // A fresh Gson parses the text into the raw BaseDataObject so that only its code is
        // checked. Text that is not a JSON object makes fromJson throw JsonSyntaxException, which
        // propagates out of intercept.
        BaseDataObject entry = gson.fromJson(bodystring.get(), new TypeToken<BaseDataObject>() {
        }.getType());

        // Only the two token codes cause a retry; CODE_FAILED, any other code, or a null parse
        // result all lead to false.
        if (entry != null && (entry.getCode() == AppConstant.CODE_TOKEN_INVAILI || entry.getCode() == AppConstant.CODE_TOKEN_LOSS)) {
            return true;
        } else if (entry != null && entry.getCode() == AppConstant.CODE_FAILED) {
            return false;
        }
        return false;
    }


    /**
     * 自动登录
     */
    private String getNewToken() throws IOException {
        // 通过一个特定的接口获取新的Token，此处要用到同步的Retrofit请求
        String name = SPUtils.getString("key_username", "");
        String psd = SPUtils.getString("key_password", "");
        String os = SPUtils.getString("key_os_version", "");
        String model = SPUtils.getString("key_device_model", "");
        // A separate Retrofit built without this interceptor, so the login response is not itself
        // checked for expiry; it converts with Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.21:8008/API_JCQX/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<BaseDataObject> call = retrofit.create(LoginService.class).verifiLogin(name, psd, os, model);
        // execute blocks the current interceptor thread until login completes. An I/O failure
        // throws IOException out of intercept, and a non-2xx status gives a null body, which ends
        // in the empty-string return.
        retrofit2.Response<BaseDataObject> response = call.execute();
        BaseDataObject body = response.body();

        // On a success code the login flag is set before data is examined, so it is set even when
        // data turns out to be null.
        if (body != null && body.getCode() == AppConstant.CODE_SUCCESS) {
            SPUtils.putBoolean(AppConstant.KEY_IS_LOGIN, true);
            // The unchecked cast succeeds only when getData returns a Map. A missing token key
            // makes data.get return null for both the stored value and the returned one.
            Map<String, String> data = (Map<String, String>) body.getData();
            if (data != null) {
                SPUtils.putString("key_token", data.get("token"));
                return data.get("token");
            }
            // Every failure path returns an empty string, which intercept then sends as the token
            // header of the retried request.
            return "";
        }
        return "";
    }

}
