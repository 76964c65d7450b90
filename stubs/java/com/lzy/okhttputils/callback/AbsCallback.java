// Stand-in for lzy's okhttputils AbsCallback: turns a response into a result off the main thread; results and errors come back on the main thread.
package com.lzy.okhttputils.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on the network thread with a successful (2xx) response. */
    public abstract T convert(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came (connection failure). */
    public void onError(Call call, Response response, Exception e) {
        Log.e("OkHttpUtils", "request failed: " + call.request().url(), e);
    }
}
