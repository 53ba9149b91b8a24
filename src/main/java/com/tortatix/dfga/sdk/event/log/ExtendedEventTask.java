/*
 * Turns a failed network call into a MapDispatchTask under the caller's event key. Its map is the
 * caller's hints plus the details of the call.
 */
package com.tortatix.dfga.sdk.event.log;

import android.content.Context;

import com.tortatix.dfga.sdk.event.MapDispatchTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed network call, sent at once to the warning host (MapDispatchTask) under its event key.
 */
public final class ExtendedEventTask extends MapDispatchTask {

    public ExtendedEventTask(Context context, int taskId, String eventKey, String url, String message,
                             String errorCode, String library, String level, Map<String, String> hints) {
        super(context, taskId, eventKey, withError(hints, url, message, errorCode, library, level));
    }

    private static Map<String, String> withError(Map<String, String> hints, String url, String message,
                                                 String errorCode, String library, String level) {
        // Copying leaves the caller's map unchanged, and null hints start from an empty map.
        Map<String, String> map = hints == null ? new HashMap<String, String>() : new HashMap<>(hints);
        // The fixed keys are put after the copy, so a hint named url, rc, ec, l or lv is
        // overwritten by the matching argument.
        map.put("url", url);
        map.put("rc", message);
        map.put("ec", errorCode);
        map.put("l", library);
        map.put("lv", level);
        return map;
    }

    @Override
    protected String getNetworkType(int appId) {
        return null;
    }
}
