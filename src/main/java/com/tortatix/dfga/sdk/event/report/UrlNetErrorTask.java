/*
 * Type "3" network-check event for one URL. The hint is NetCheck JSON with the user id and the
 * LoginCheckDetail, and the network field records the URL and the error code. Because EventTask
 * special-cases type 3, the event carries no channel.
 */
package com.tortatix.dfga.sdk.event.report;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.LoginCheckDetail;
import com.tortatix.dfga.sdk.bean.NetCheck;
import com.tortatix.dfga.sdk.event.NetStatusTask;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlNetErrorTask extends NetStatusTask {
	private String url;
	private LoginCheckDetail eventParams;

	public UrlNetErrorTask(Context context, int taskId, String userId, String url, int errorCode, LoginCheckDetail eventParams) {
		super(context, taskId, userId, errorCode);
		this.url = url;
		this.eventParams = eventParams;
	}

	@Override
	protected String getType() {
		return "3";
	}

	@Override
	protected String getHint() {
		NetCheck netCheck = new NetCheck();
		netCheck.setUserId(detail);
		netCheck.setDetail(eventParams);
		String hint = JsonUtils.toJson(netCheck);
		Logger.debug("save event hint: " + hint);
		return hint;
	}

	/**
	 * For example, url "/login" with errorCode 500 gives {"url":"/login","nec":"500"}. A null url
	 * is dropped by JSONObject.put, leaving only nec.
	 */
	@Override
	protected String getNetworkType(int appId) {
		JSONObject json = new JSONObject();
		try {
			json.put("url", url);
			json.put("nec", String.valueOf(errorCode));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
