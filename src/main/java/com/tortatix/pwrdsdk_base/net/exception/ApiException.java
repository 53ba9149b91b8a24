/*
 * Converts any Throwable from the request pipeline into an ApiException with a numeric code and a
 * short message, then logs it. handleException tests the type in a fixed order. Connection-level
 * failures (socket timeout, refused connection, connect timeout, unknown host, SSL) also fire the
 * static NetworkErrorCallback that RetrofitClient.init installs. The offline case raised by
 * LoggingInterceptor gets its own code and does not fire the callback. HTTP errors keep the
 * server's status code, and anything unmatched becomes UNKNOWN_ERROR with the cause's own message.
 */
package com.tortatix.pwrdsdk_base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.tortatix.pwrdsdk_base.util.Logger;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常统一处理
 */
public class ApiException extends Exception {

    /**
     * Holds either one of the ERROR constants or an HTTP status, for example 404 from an
     * HttpException.
     */
    private final int code;

    /**
     * This field shadows Throwable's message so handleException can replace it after construction,
     * and getMessage returns it instead of the superclass value.
     */
    private String message;

    /**
     * Static and shared by every caller. While it is null, any of the five connection-level
     * branches throws a NullPointerException from inside handleException.
     */
    private static NetworkErrorCallback networkExceptionCallback;

    /**
     * cause must be non-null because its message is read right away.
     */
    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
        this.message = cause.getMessage();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public static ApiException handleException(Throwable e) {
        ApiException ex;

        if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ERROR.NETWORK_ERROR);
            ex.message = "SocketTimeoutException（InterruptedIOException）";
            networkExceptionCallback.onNetworkError();
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, ERROR.NETWORK_ERROR);
            ex.message = "ConnectException";
            networkExceptionCallback.onNetworkError();
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ApiException(e, ERROR.NETWORK_ERROR);
            ex.message = "ConnectTimeoutException";
            networkExceptionCallback.onNetworkError();
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, ERROR.UNKNOWN_HOST);
            ex.message = "UnknownHostException";
            networkExceptionCallback.onNetworkError();
        } else if (e instanceof SSLException) {
            ex = new ApiException(e, ERROR.SSL_EXCEPTION);
            ex.message = "SSLException";
            networkExceptionCallback.onNetworkError();
        } else if (e instanceof NetworkDisconnectedException) {
            ex = new ApiException(e, ERROR.NETWORK_DISCONNECTED);
            ex.message = "networkDisconnected";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());
            ex.message = httpException.getMessage();
        } else if (e instanceof NullPointerException) {
            //空指针
            ex = new ApiException(e, ERROR.NULL_POINTER_EXCEPTION);
            ex.message = "NullPointerException";
        } else if (e instanceof ClassCastException) {
            //类型转化出错
            ex = new ApiException(e, ERROR.CLASS_CAST_EXCEPTION);
            ex.message = "ClassCastException";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException) {
            //解析错误
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.message = "JsonException";
        } else if (e instanceof IllegalStateException) {
            //状态异常
            ex = new ApiException(e, ERROR.OK_HTTP_ILLEGAL_STATE_EXCEPTION);
            ex.message = e.getMessage();
        } else {
            //未知异常
            ex = new ApiException(e, ERROR.UNKNOWN_ERROR);
        }
        // Every branch reaches this log before returning; nothing is thrown here.
        Logger.error("---ApiException---" + "  code: " + ex.code + " message: " + ex.message);
        return ex;
    }

    /**
     * 约定异常
     */
    static class ERROR {
        /**
         * 网络不可以用
         */
        public static final int NETWORK_DISCONNECTED = 1007;
        /**
         * 连接超时
         */
        public static final int NETWORK_ERROR = 1001;
        /**
         * 空指针
         */
        public static final int NULL_POINTER_EXCEPTION = 1002;
        /**
         * SSL异常
         */
        public static final int SSL_EXCEPTION = 1003;
        /**
         * 类型转化出错
         */
        public static final int CLASS_CAST_EXCEPTION = 1004;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1005;
        /**
         * 状态异常
         */
        public static final int OK_HTTP_ILLEGAL_STATE_EXCEPTION = 1006;
        /**
         * 无法解析主机
         */
        public static final int UNKNOWN_HOST = 1008;

        /**
         * 未知异常
         */
        public static final int UNKNOWN_ERROR = 1000;
    }

    /**
     * Fired only for socket timeout, connect failure, connect timeout, unknown host and SSL
     * errors, never for the offline or HTTP cases.
     */
    public interface NetworkErrorCallback {
        void onNetworkError();
    }

    /**
     * Only one callback is held at a time, so a later call replaces the earlier one.
     */
    public static void setNetworkExceptionCallback(NetworkErrorCallback callback) {
        networkExceptionCallback = callback;
    }
}
