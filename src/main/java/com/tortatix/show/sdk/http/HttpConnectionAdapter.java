/*
 * Sends GET requests over HttpURLConnection inside an AsyncTask. The query string is built and the
 * body read on a background thread, and the result is parsed and delivered on the main thread in
 * onPostExecute. The network step swallows its own errors and returns whatever text it collected,
 * so an empty string is the only failure signal. Both that case and a parse error reach the caller
 * as fail(-1, null), with no status code or exception.
 */
package com.tortatix.show.sdk.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortatix.show.sdk.utils.JsonUtil;
import com.tortatix.show.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class HttpConnectionAdapter {

    static <T> void doGet(String url, Map<String, String> map, final Class<T> clazz, final HttpCallBackListener<T> callBackListener) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // This runs off the main thread. The url and map are captured by the anonymous
                // task and read once here.
                return getUrlGetString(url, map);
            }

            @Override
            protected void onPostExecute(String s) {
                // A network error makes getUrlGetString return an empty string, which is reported
                // here as code -1 with no throwable.
                if ((TextUtils.isEmpty(s))) {
                    if (callBackListener != null) {
                        callBackListener.fail(-1, null);
                    }
                    return;
                }
                try {
                    boolean isString = clazz.getName().equals(String.class.getName());
                    if (!isString) {
                        T response = JsonUtil.fromJson(s, clazz);
                        if (callBackListener != null) {
                            callBackListener.success(response);
                        }
                    } else {
                        if (callBackListener != null) {
                            callBackListener.success((T) s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackListener != null) {
                        callBackListener.fail(-1, null);
                    }
                }
            }
        }.execute();

    }

    /**
     * Returns the full response body, or an empty string if the request failed before any line was
     * read.
     */
    private static String getUrlGetString(String url, Map<String, String> map) {
        StringBuilder builder = new StringBuilder(url);
        // An empty map adds no '?', so the URL is used unchanged.
        if (!map.isEmpty()) {
            builder.append("?");
        }
        // Values are URL-encoded and keys are not. For example, {a: "1", b: "x y"} becomes
        // "?a=1&b=x+y&". Because the map is a HashMap, parameter order is not fixed.
        for (String key : map.keySet()) {
            builder.append(key)
                    .append("=")
                    .append(URLEncoder.encode(map.get(key)))
                    .append("&");

        }
        if (!map.isEmpty()) {
            // Removes the trailing '&' left by the loop. It only runs when at least one pair was
            // appended.
            builder.deleteCharAt(builder.length() - 1);
        }
        StringBuilder responseString = new StringBuilder();
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            URL urlObject = new URL(builder.toString());
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            in = connection.getInputStream();
            // The reader uses the platform's default charset.
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader buffer = new BufferedReader(reader);
            String inputLine;
            // readLine strips line breaks, so a multi-line body is joined with no separators.
            while ((inputLine = buffer.readLine()) != null) {
                responseString.append(inputLine);
            }
            LogUtil.e("LiveHttp", "responseBody:" + responseString);
        } catch (Exception e) {
            // Errors are only printed. Anything already appended to responseString is still
            // returned after cleanup.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseString.toString();
    }
}
