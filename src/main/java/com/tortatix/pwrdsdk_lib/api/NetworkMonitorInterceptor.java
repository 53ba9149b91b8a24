/*
 * Watches each HTTP exchange that passes through this OkHttp interceptor and reports failures to
 * EventLogger without changing the request or the response. An exception from proceed is logged
 * with its message and URL, then rethrown, so callers still see the failure. A response whose
 * status is not exactly 200 is reported with its code but still returned.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMonitorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error( "NetworkMonitorInterceptor:" + e.getMessage());
            Map<String, String> params = new HashMap<>();
            params.put("error", e.getMessage());
            params.put("url", request.url().toString());
            EventLogger.logNetError(AppContext.getContext(), request.url().toString(), "",  params);
            throw e;
        }

        // Any status other than 200 counts, including other 2xx codes and redirects.
        if (response != null && response.code() != 200) {
            Logger.error( "NetworkMonitorInterceptor:" + response.code());
            EventLogger.logNetErrorNoParams(AppContext.getContext(), request.url().toString(), String.valueOf(response.code()));
        }

        return response;
    }
}
