package com.jalnerex.jinchangweather.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnerex.jinchangweather.app.AppConstant;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app. API calls go to AppConstant.IP through an OkHttp
 * client carrying TokenInterceptor; file downloads use a plain client so binary bodies are left
 * untouched. Each Retrofit is built once, on first use.
 */
public class HttpUtils {
    private static HttpUtils instance;
    private Retrofit apiRetrofit;
    private Retrofit downloadRetrofit;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    // The services need neither the context nor a debug switch: each is built on first use.
    public void init(Context context, boolean debug) {
    }

    public <T> T getIP(Class<T> clazz) {
        return getApiRetrofit().create(clazz);
    }

    public <T> T getAppserver(Class<T> clazz) {
        return getApiRetrofit().create(clazz);
    }

    public <T> T getCitySearchServer(Class<T> clazz) {
        return getApiRetrofit().create(clazz);
    }

    public <T> T getFileDownLoadServer(Class<T> clazz) {
        return getDownloadRetrofit().create(clazz);
    }

    private synchronized Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            // One TokenInterceptor serves every request: it keeps each call's body apart.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
            apiRetrofit = build(client);
        }
        return apiRetrofit;
    }

    private synchronized Retrofit getDownloadRetrofit() {
        if (downloadRetrofit == null) {
            downloadRetrofit = build(new OkHttpClient());
        }
        return downloadRetrofit;
    }

    private Retrofit build(OkHttpClient client) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppConstant.IP)
                .client(client)
                // Call.enqueue callbacks run on the main thread, as Retrofit runs them on a
                // device; on a plain JVM it would run them on OkHttp's threads.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
