/*
 * Sends GET requests through one shared AsyncHttpClient and delivers the response to a typed
 * HttpCallBackListener. The body is decoded as UTF-8, then passed through raw when the target type
 * is String or parsed with JsonUtil otherwise. Any exception raised while decoding, parsing or
 * running the success callback is reported through fail with the HTTP status code. Transport
 * failures go to fail with the library's error.
 */
package com.tortatix.show.sdk.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortatix.show.sdk.utils.JsonUtil;
import com.tortatix.show.sdk.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

class HttpAsyncAdapter {
    /**
     * One static client is shared by every call made through this adapter.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static <T> void doGet(String url, Map<String, String> map, final Class<T> clazz, final HttpCallBackListener<T> callBackListener) {
        // Each map entry becomes one query parameter of the GET.
        RequestParams params = new RequestParams(map);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody, "UTF-8");
                    LogUtil.e("LiveHttp", "responseBody:" + content);
                    // Compares class names, so only String.class takes the raw path. The unchecked
                    // cast below holds because T is String in that case.
                    boolean isString = clazz.getName().equals(String.class.getName());
                    if (!isString) {
                        T response = JsonUtil.fromJson(content,  clazz);
                        if (callBackListener != null) {
                            callBackListener.success(response);
                        }
                    } else {
                        if (callBackListener != null) {
                            callBackListener.success((T) content);
                        }
                    }
                } catch (Exception e) {
                    // Because success runs inside the try, an exception thrown by the caller's
                    // success handler also ends up here and triggers fail.
                    if (callBackListener != null) {
                        callBackListener.fail(statusCode, e);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callBackListener != null) {
                    callBackListener.fail(statusCode, error);
                }
            }
        });
    }
}
