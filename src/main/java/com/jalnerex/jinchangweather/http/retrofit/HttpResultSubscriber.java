package com.jalnerex.jinchangweather.http.retrofit;

import com.jalnerex.jinchangweather.app.AppConstant;
import com.jalnerex.jinchangweather.bean.base.BaseDataObject;

import rx.Subscriber;

/**
 * Unwraps the {code, msg, data} envelope: a success code hands data to onSuccess, any other code
 * or a failed request goes to _onError.
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<BaseDataObject<T>> {

    @Override
    public void onNext(BaseDataObject<T> result) {
        if (result.getCode() == AppConstant.CODE_SUCCESS) {
            onSuccess(result.getData());
        } else {
            _onError(result.getMsg(), result.getCode());
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        _onError(msg, AppConstant.CODE_FAILED);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onSuccess(T t);

    public abstract void _onError(String msg, int code);
}
