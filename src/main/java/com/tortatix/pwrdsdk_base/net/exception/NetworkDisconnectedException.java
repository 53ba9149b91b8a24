/*
 * Thrown by LoggingInterceptor when no network is available; extending IOException lets it leave
 * Interceptor.intercept.
 */
package com.tortatix.pwrdsdk_base.net.exception;

import java.io.IOException;

/**
 * 网络未连接异常
 */

public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException(String s) {
        super(s);
    }
}
