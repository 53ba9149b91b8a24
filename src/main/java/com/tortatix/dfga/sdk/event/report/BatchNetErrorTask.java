/*
 * Type "4" network-check event for a batch of update-check results. The hint is NetCheck JSON
 * holding the user id and the record list, and the network field carries only the error code. Type
 * 4 is special-cased in EventTask, so the event has no channel.
 */
package com.tortatix.dfga.sdk.event.report;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.NetCheck;
import com.tortatix.dfga.sdk.bean.UpdateCheckResult;
import com.tortatix.dfga.sdk.event.NetStatusTask;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatchNetErrorTask extends NetStatusTask {
	private List<UpdateCheckResult> records;

	public BatchNetErrorTask(Context context, int taskId, String userId, int errorCode, List<UpdateCheckResult> records) {
		super(context, taskId, userId, errorCode);
		this.records = records;
	}

	@Override
	protected String getType() {
		return "4";
	}

	@Override
	protected String getHint() {
		NetCheck netCheck = new NetCheck();
		netCheck.setUserId(detail);
		netCheck.setData(records);
		String hint = JsonUtils.toJson(netCheck);
		Logger.debug("save event hint: " + hint);
		return hint;
	}

	/**
	 * For example, errorCode 404 yields {"nec":"404"}, with the code stored as a string. On a
	 * JSONException only the stack trace is printed, and whatever was put so far is returned.
	 */
	@Override
	protected String getNetworkType(int appId) {
		JSONObject json = new JSONObject();
		try {
			json.put("nec", String.valueOf(errorCode));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
