/*
 * Wraps a successful network call as a MapDispatchTask with the fixed key "NetCorrect", adding
 * url, message and duration to a copy of the caller's hints.
 */
package com.tortatix.dfga.sdk.event.log;

import android.content.Context;

import com.tortatix.dfga.sdk.event.MapDispatchTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A correct network call: stored as "NetCorrect" and uploaded with the next network batch.
 */
public final class NetworkEventTask extends MapDispatchTask {

    public NetworkEventTask(Context context, int taskId, String url, String message, int duration, Map<String, String> hints) {
        super(context, taskId, "NetCorrect", withCall(hints, url, message, duration));
    }

    private static Map<String, String> withCall(Map<String, String> hints, String url, String message, int duration) {
        // A copy, so the caller's map is untouched. The three keys override any hints with the
        // same names.
        Map<String, String> map = hints == null ? new HashMap<String, String>() : new HashMap<>(hints);
        map.put("url", url);
        map.put("rc", message);
        // The duration is sent as text, so 250 becomes "250".
        map.put("d", String.valueOf(duration));
        return map;
    }

    @Override
    protected String getNetworkType(int appId) {
        return null;
    }
}
