/*
 * Lets a single request override the connect and read timeouts through "connect_timeout" and
 * "read_timeout" headers holding millisecond values. It removes those headers and proceeds on a
 * chain with the adjusted timeouts. The write timeout is read but passed on unchanged.
 */
package com.tortatix.pwrdsdk_base.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置不同接口的超时时间
 */

public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // These are the client's configured defaults, kept when a header is absent or empty.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        String connectNew = request.header("connect_timeout");
        String readNew = request.header("read_timeout");
        //设置接口连接超时时间
        if (!TextUtils.isEmpty(connectNew)) {
            // The header must be integer text: "5000" gives 5000 ms, while a non-numeric value
            // throws NumberFormatException out of intercept.
            connectTimeout = Integer.valueOf(connectNew);
        }

        //设置接口读取超时时间
        if (!TextUtils.isEmpty(readNew)) {
            readTimeout = Integer.valueOf(readNew);
        }

        // The headers are stripped so they are never sent to the server.
        Request.Builder builder = request.newBuilder();
        builder.removeHeader("connect_timeout");
        builder.removeHeader("read_timeout");

        return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .proceed(builder.build());
    }
}
