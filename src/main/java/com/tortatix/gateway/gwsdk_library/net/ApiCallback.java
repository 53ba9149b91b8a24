/*
 * Turns each StandardBaseResult from the payment backend into one of two callbacks: onSuccess with
 * the result payload, or onFailure with an error text.
 */
package com.tortatix.gateway.gwsdk_library.net;

import com.tortatix.gateway.gwsdk_library.util.GWSdkLogger;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 支付后台应答：code 0 为成功，其他为失败（带后台的 message）
 */
public abstract class ApiCallback<T> implements Observer<StandardBaseResult<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(String errMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        // Only code 0 counts as success; any other code hands the backend's message to onFailure.
        if (result.getCode() == 0) {
            onSuccess(result.getResult());
        } else {
            onFailure(result.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Network and parsing errors arrive here and not in onNext; String.valueOf turns a null
        // exception message into the text "null".
        GWSdkLogger.error("ApiCallback---" + e);
        onFailure(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
