/*
 * Base RxJava observer for StandardBaseResult responses. Each subscription is registered in
 * RetrofitClient under the subclass's tag so cancel(tag) can stop it. Stream errors are converted
 * by ApiException.handleException and forwarded to onError(int, String). onNext is left to
 * subclasses, which decide when to call onSuccess.
 */
package com.tortatix.pwrdsdk_base.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.RetrofitClient;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 数据响应
 */
public abstract class BaseObserver<T> implements Observer<StandardBaseResult<T>> {

    public static final String TAG = "---DataObserver---";
    protected Context mContext;

    //子类必须调用父类(Context context)的构造
    protected BaseObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setTag is called again for every subscription, and a null tag means the subscription is
        // not registered and cannot be cancelled.
        RetrofitClient.getInstance().addDisposable(setTag(), d);
    }

    @Override
    public void onError(Throwable e) {
        ApiException exception = ApiException.handleException(e);
        // The code passed on is always -1, not the ApiException code. The message is the mapped
        // text, for example "ConnectException".
        onError(-1, exception.getMessage());
    }

    @Override
    public void onComplete() {
    }

    /**
     * 设置tag，用于取消请求
     */
    protected abstract String setTag();

    /**
     * 业务逻辑返回成功
     */
    protected abstract void onSuccess(T t);

    /**
     * 业务逻辑返回失败
     */
    protected abstract void onError(int code, String errorMsg);
}
