/*
 * Builds the Retrofit client for the payment backend's form-encoded order/create and order/submit
 * endpoints and keeps it in a static field. setBaseUrl must run before getApi, because getApi
 * returns null until then. Each setBaseUrl call replaces the client, so later getApi calls use the
 * new base URL.
 */
package com.tortatix.gateway.gwsdk_library.net;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 支付后台接口，基地址由 initGateWaySDK 设置
 */
public class ApiService {

    public interface Api {
        @FormUrlEncoded
        @POST("order/create")
        Observable<StandardBaseResult<String>> createOrder(@FieldMap HashMap<String, String> params);

        @FormUrlEncoded
        @POST("order/submit")
        Observable<StandardBaseResult<Object>> submitOrder(@FieldMap HashMap<String, String> params);
    }

    private static Api api;

    /**
     * Retrofit rejects a base URL that does not end with a slash, so an invalid URL throws here
     * and not at request time.
     */
    public static void setBaseUrl(String baseUrl) {
        // Both the connect and the read timeout are 15 seconds; a slower backend shows up as
        // onError in the observer.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Valid after setBaseUrl.
     */
    public static Api getApi() {
        return api;
    }
}
