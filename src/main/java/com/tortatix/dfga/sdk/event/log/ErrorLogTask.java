/*
 * Records a game login or update outcome as event type "3", with the log type and the inherited
 * detail as a JSON hint and no network type. The public constructor fixes the code at
 * LoginChecker.RESULT_OK, while subclasses pass their own code through the package-private
 * constructor.
 */
package com.tortatix.dfga.sdk.event.log;

import android.content.Context;

import com.tortatix.dfga.sdk.event.NetStatusTask;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.netcheck.checker.LoginChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * A game login or update that worked ("login" / "mxsupdate"): stored as "NetCorrect" for the next
 * network-check batch.
 */
public class ErrorLogTask extends NetStatusTask {
    private final String logType;

    public ErrorLogTask(Context context, String logType, int taskId, String target) {
        this(context, logType, taskId, target, LoginChecker.RESULT_OK);
    }

    ErrorLogTask(Context context, String logType, int taskId, String target, int errorCode) {
        super(context, taskId, target, errorCode);
        this.logType = logType;
    }

    @Override
    protected String getType() {
        return "3";
    }

    /**
     * Returns a new map on each call, so subclasses can add keys to it.
     */
    protected Map<String, String> hint() {
        Map<String, String> hint = new HashMap<>();
        hint.put("lt", logType);
        hint.put("d", detail);
        return hint;
    }

    @Override
    protected String getHint() {
        return JsonUtils.mapToJson(hint());
    }

    @Override
    protected String getNetworkType(int appId) {
        return null;
    }
}
