/*
 * Specialises ErrorLogTask with code -1 and adds the server's error code and message to the hint.
 */
package com.tortatix.dfga.sdk.event.log;

import android.content.Context;

import java.util.Map;

/**
 * A game login or update that failed: a "NetError" event, uploaded at once.
 */
public final class ExceptionLogTask extends ErrorLogTask {
    private final String errorCode;
    private final String errorMsg;

    public ExceptionLogTask(Context context, String logType, int taskId, String target, String errorCode, String errorMsg) {
        super(context, logType, taskId, target, -1);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    protected Map<String, String> hint() {
        // The parent builds a fresh map on each call, so "ec" and "em" sit beside lt and d, giving
        // the keys lt, d, ec and em.
        Map<String, String> hint = super.hint();
        hint.put("ec", errorCode);
        hint.put("em", errorMsg);
        return hint;
    }
}
