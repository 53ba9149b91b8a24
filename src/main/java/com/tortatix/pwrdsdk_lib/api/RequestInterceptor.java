/*
 * OkHttp interceptor that copies each request with a "header" HTTP header holding
 * Header.getHeaderJson(), URL-encoded in UTF-8, then passes the copy on down the chain.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_lib.bean.Header;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个请求带上设备与应用信息（Header 的 JSON，URL 编码，在 "header" 头里）
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("header", URLEncoder.encode(Header.getHeaderJson(), "UTF-8"))
                .build();
        return chain.proceed(request);
    }
}
