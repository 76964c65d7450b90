// Stand-in for lzy's okhttputils GetRequest: a GET built on OkHttp, run off the main thread, answered on the main thread.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    // Cache key and mode are kept as set; no response cache is kept.
    private String cacheKey;
    private CacheMode cacheMode;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest headers(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public GetRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        // Only the URL, headers and tag reach the request, so cacheKey and cacheMode change
        // nothing in this stub and every execute goes to the network, unlike the library, where a
        // mode such as FIRST_CACHE_THEN_REQUEST can answer from its cache first.
        Request request = new Request.Builder().url(url).headers(headers.build()).tag(tag).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call, response,
                                new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final T result = callback.convert(response);
                    post(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final AbsCallback<?> callback, final Call call, final Response response,
                                  final Exception e) {
        post(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    // A call cancelled through cancelTag gets no callback: its screen has gone or moved on.
    private static void post(final Call call, final Runnable task) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    task.run();
                }
            }
        });
    }
}
