/*
 * Sends event batches and raw payloads to the log hosts as JSON over HttpURLConnection and parses
 * each reply into an OpsResult. Every upload goes through post, and the URL is taken from
 * HostConfig on each call, so netlog and netcheck uploads may go to a different random logx host
 * each time. The synchronous methods block until an answer arrives or the 15 s timeout passes.
 * uploadEventsAsync queues work on a single worker thread, so asynchronous uploads run one at a
 * time in submission order.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.bean.UploadInfo;
import com.tortatix.dfga.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uploads to the log hosts: JSON POSTs answered by an OpsResult. The synchronous ones return
 * null when the request fails; they run on the callers' worker threads.
 */
public class ApiRequests {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * With simpleDevice only the five base device fields are sent, else the whole device record.
     */
    public static OpsResult postEvents(Context context, String url, DeviceInfo deviceInfo, List<Event> events, boolean simpleDevice) {
        // The body is serialised with the @Expose-only Gson, so only the annotated fields of the
        // device record and the events are sent.
        UploadInfo body = new UploadInfo(simpleDevice ? deviceInfo.toSimpleDeviceInfo() : deviceInfo, events);
        return post(url, JsonUtils.toJson(body), null);
    }

    public static OpsResult postRawEvent(Context context, String url, String data) {
        // The data is sent as given, so it must already be JSON.
        return post(url, data, null);
    }

    /**
     * Network events (type 2).
     */
    public static OpsResult uploadEvents(Context context, DeviceInfo deviceInfo, List<Event> events) {
        return postEvents(context, HostConfig.netLogUrl(), deviceInfo, events, true);
    }

    /**
     * Network check events (types 3 and 4).
     */
    public static OpsResult uploadDeviceEvents(Context context, DeviceInfo deviceInfo, List<Event> events) {
        return postEvents(context, HostConfig.netCheckUrl(), deviceInfo, events, true);
    }

    /**
     * Client events (type 1), with the batch description in the "tag" header.
     */
    public static OpsResult uploadEventsWithTag(Context context, DeviceInfo deviceInfo, List<Event> events, String tag) {
        UploadInfo body = new UploadInfo(deviceInfo.toSimpleDeviceInfo(), events);
        return post(HostConfig.clientLogUrl(), JsonUtils.toJson(body), tag);
    }

    /**
     * The callbacks run on the executor thread, not on the caller's thread.
     */
    public static void uploadEventsAsync(final Context context, final DeviceInfo deviceInfo, final List<Event> events,
                                         final DefaultCallback<OpsResult> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OpsResult result = uploadDeviceEvents(context, deviceInfo, events);
                // post returns null for a failed request or a non-200 answer, and that null
                // becomes onFailure.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new IOException("no answer from the log host"));
                }
            }
        });
    }

    private static OpsResult post(String url, String json, String tag) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // setDoOutput must be set before getOutputStream can write the body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (tag != null) {
                connection.setRequestProperty("tag", tag);
            }
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("DfgaSDK %s answered %d", url, connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read reports the end of the stream, collecting the whole reply before it
            // is parsed.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // The reply is parsed with the plain Gson, so every matching field is filled, not only
            // the @Expose ones. A reply that is not valid JSON throws, lands in the catch and
            // gives null.
            return JsonUtils.GSON.fromJson(answer.toString("UTF-8"), OpsResult.class);
        } catch (Exception e) {
            Logger.warn("DfgaSDK post to %s failed: %s", url, e);
            return null;
        } finally {
            // Disconnect runs on every path, including the early return and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
