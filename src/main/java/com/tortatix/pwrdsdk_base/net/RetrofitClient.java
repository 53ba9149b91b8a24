/*
 * Holds one shared Retrofit instance and a map from caller tags to groups of RxJava subscriptions,
 * so requests can be cancelled by tag. init must run before create, addDisposable or setBaseUrl.
 * It registers the network-error callback on ApiException, adds the timeout and logging
 * interceptors to the caller's OkHttp builder, builds Retrofit with RxJava2 and Gson support, and
 * creates the disposable map. BaseObserver registers each subscription here through addDisposable,
 * and cancel disposes a tag's whole group and drops it from the map.
 */
package com.tortatix.pwrdsdk_base.net;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.net.interceptor.LoggingInterceptor;
import com.tortatix.pwrdsdk_base.net.interceptor.TimeoutInterceptor;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OkhHttp客户端
 */
public class RetrofitClient {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built object.
     */
    private static volatile RetrofitClient instance = null;
    private Retrofit retrofit;
    /**
     * Null until init runs, so calling addDisposable before init throws a NullPointerException.
     */
    private HashMap<Object, CompositeDisposable> disposables;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 根据tag取消请求
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        if (disposables == null || disposables.isEmpty()) {
            return;
        }
        if (disposables.get(tag) == null) {
            return;
        }
        // A group that is already disposed is left in the map, and later adds under that tag join
        // it.
        if (!disposables.get(tag).isDisposed()) {
            disposables.get(tag).dispose();
            disposables.remove(tag);
        }
    }

    public void addDisposable(Object tag, Disposable disposable) {
        if (tag == null) {
            return;
        }
        // Each tag owns one CompositeDisposable, and every later subscription under the same tag
        // joins it, so one cancel(tag) stops them all.
        CompositeDisposable compositeDisposable = disposables.get(tag);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            disposables.put(tag, compositeDisposable);
        } else {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 切换域名
     */
    public void setBaseUrl(String baseUrl) {
        // newBuilder keeps the client and the factories and changes only the base URL. Services
        // created from the earlier Retrofit keep the old URL, so callers must call create again.
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        Logger.debug("切换域名：" + baseUrl);
    }

    /**
     * 初始化化操作
     *
     * @param networkErrorCallback 网络错误回调接口
     */
    public void init(String baseUrl, OkHttpClient.Builder builder, ApiException.NetworkErrorCallback networkErrorCallback) {
        // handleException calls this callback without a null check on network failures, so init
        // must run before any request can fail.
        ApiException.setNetworkExceptionCallback(networkErrorCallback);

        //超时和日志
        builder.addInterceptor(new TimeoutInterceptor());
        // Application interceptors run in the order they are added, so TimeoutInterceptor strips
        // its custom headers before LoggingInterceptor logs the request.
        builder.addInterceptor(new LoggingInterceptor());

        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//增加返回值为Oservable<T>的支持
                .addConverterFactory(GsonConverterFactory.create());//增加返回值为Gson的支持(以实体类返回)
        retrofit = retrofitBuilder.build();//生成Retrofit对象

        disposables = new HashMap<>();
    }
}
