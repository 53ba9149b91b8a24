/*
 * OkHttp interceptor that logs each request's URL, POST body and headers, refuses to send when no
 * network is available, then logs the response status, elapsed time, headers and body. The
 * response body is read from a buffered copy, so the response it returns still carries its full
 * body for Retrofit's Gson converter. RetrofitClient adds it after TimeoutInterceptor, so it sees
 * requests whose timeout headers are already removed. Its NetworkDisconnectedException reaches
 * ApiException as NETWORK_DISCONNECTED.
 */
package com.tortatix.pwrdsdk_base.net.interceptor;

import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.utils.NetworkUtils;
import com.tortatix.pwrdsdk_base.net.exception.NetworkDisconnectedException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * 网络请求日志拦截
 */

public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        //请求日志
        long startNs = System.nanoTime();
        Request request = chain.request();

        // Any request that is not a POST with a body logs "GET" as its parameters, whatever its
        // method is; for example, a PUT logs "GET".
        String paramsStr = "GET";
        if ("POST".equals(request.method()) && request.body() != null) {
            Buffer buffer = new Buffer();
            RequestBody body = request.body();
            // The body is copied into a separate buffer for logging, so the request sent below is
            // the same object as before.
            request.body().writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                // charset(UTF8_CHARSET) returns the fallback when the content type has no charset
                // parameter, so a plain "application/json" body is decoded as UTF-8.
                charset = contentType.charset(UTF8_CHARSET);
            }
            if (charset != null) {
                paramsStr = buffer.readString(charset);
            }
        }

        // Form-encoded bodies are split at '&', so "a=1&b=2" logs as one paramsStr line per pair.
        String requestLog = "------request log------"
                .concat("\nurl->  ").concat(request.url().toString())
                .concat("\nparamsStr->  ").concat(paramsStr.replace("&", "\nparamsStr->  "))
                .concat("\n\nrequest headers->  \n").concat(request.headers().toString());

        Logger.debug(requestLog);

        //网络是否可用
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(AppContext.getContext());
        // The check comes after logging, so an offline request still appears in the log but never
        // reaches the network.
        if (!hasNetwork) {
            throw new NetworkDisconnectedException("network is disabled");
        }

        //应答
        Response response = chain.proceed(request);
        // proceed returns once the headers arrive, so the elapsed time excludes the body download
        // done below. For example, 12,345,678 ns prints as "12.3ms".
        long endNs = System.nanoTime();

        ResponseBody body = response.body();
        if (body != null) {
            //应答日志
            //1秒=1000毫秒，1毫秒=100 0000纳秒
            String responseLog = "------response log------"
                    .concat("\nurl->  ").concat(request.url().toString())
                    .concat("\nnetwork code->  ").concat(String.valueOf(response.code()))
                    .concat("\ntime->  ").concat(String.format(Locale.getDefault(), "%.1fms", (endNs - startNs) / 1000000.0))
                    .concat("\n\nrequest headers->  \n").concat(response.headers().toString());

            Logger.debug(responseLog);

            BufferedSource source = body.source();
            // request(Long.MAX_VALUE) loads the whole body into the source's buffer without
            // consuming it, so Retrofit later reads the same bytes.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This is the source's own buffer: reading it directly would drain the bytes Retrofit
            // needs, so the gzip step and the string read below work on clones.
            Buffer buffer = source.buffer();
            //解压
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding")) && HttpHeaders.hasBody(response)) {
                // The compressed bytes are decoded into a new buffer used only for logging, and
                // the response body itself is left untouched.
                GzipSource gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            }

            //获得返回的结果
            String result = buffer.clone().readString(UTF8_CHARSET);

            //输出接口返回结果日志
            if (response.code() == 200) {
                //应答为200时打印为info级别
                Logger.info(result);
            } else {
                // Non-200 bodies are logged at debug level, while 200 bodies go to info.
                Logger.debug(result);
            }
        }

        // The response is passed on unchanged; only copies of its body were read.
        return response;
    }
}
