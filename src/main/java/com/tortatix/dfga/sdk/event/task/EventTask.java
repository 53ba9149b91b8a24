/*
 * Common pipeline for SDK events: start runs the AsyncTask, doInBackground builds an Event from
 * task configuration and subclass hooks, and the subclass's send stores or uploads it. getType,
 * getHint and getNetworkType are called by buildEvent on the background thread. saveEvent and
 * deleteEvent are shared helpers around EventStore. Only the application context is kept, so the
 * task holds no reference to the caller's activity.
 */
package com.tortatix.dfga.sdk.event.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.event.DeviceEventTask;
import com.tortatix.dfga.sdk.device.ConfigManager;
import com.tortatix.dfga.sdk.device.DeviceUtil;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.util.CommonUtils;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.Md5Util;

public abstract class EventTask extends AsyncTask<Void, Void, Void> {
	@SuppressLint("StaticFieldLeak")
	protected Context appContext;

	private int taskId;
	private String eventKey;

	public EventTask(Context context, int taskId, String eventKey) {
		appContext = context.getApplicationContext();
		this.taskId = taskId;
		this.eventKey = eventKey;
	}

	protected abstract String getType();

	/**
	 * Types 3 and 4, the URL and batch network errors, get a null channel in buildEvent.
	 */
	private boolean isSpecialType(String type) {
		return "3".equals(type) || "4".equals(type);
	}

	protected abstract String getHint();

	private Event buildEvent() {
		TaskInfo taskInfo = loadConfig();
		int appId = taskInfo.getAppId();
		int channelId = taskInfo.getChannelId();
		String version = taskInfo.getTaskVersion();
		final String snid = CommonUtils.getSessionId(appContext);
		final String timestamp = String.valueOf(System.currentTimeMillis());
		// MD5 over taskId, appId, eventKey, timestamp and a fixed string joined in that order. The
		// same timestamp string is both signed and stored in the event, so the two must stay in
		// step.
		final String token = Md5Util.md5(String.valueOf(taskId) + appId + eventKey + timestamp + "YOUR_PRODUCT_SECRET");
		final String type = getType();
		String channel = null;
		String netw = getNetworkType(appId);
		if (!isSpecialType(type)) {
			channel = String.valueOf(channelId);
		}
		return new Event().setAppId(String.valueOf(appId))
						  .setBattery("NULL")
						  .setChannel(channel)
						  .setEventKey(eventKey)
						  .setHint(getHint())
						  .setLocation("NULL")
						  .setNetw(netw)
						  .setSessionId(snid)
						  .setTaskId(String.valueOf(taskId))
						  .setTaskVersion(version)
						  .setTimestamp(timestamp)
						  .setToken(token)
						  .setType(type);
	}

	protected abstract String getNetworkType(int appId);

	/**
	 * DeviceEventTask reads task info through DeviceUtil; every other task uses ConfigManager.
	 */
	private TaskInfo loadConfig() {
		return this instanceof DeviceEventTask ? DeviceUtil.getTaskInfo(appContext, taskId)
											   : ConfigManager.getInstance().getTaskInfo(appContext, taskId);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Event event = null;
		// With an empty or null eventKey no Event is built, and send receives null.
		if (!TextUtils.isEmpty(eventKey)) {
			event = buildEvent();
		}
		send(event);
		return null;
	}

	protected abstract void send(Event event);

	/**
	 * A failed save is retried once, and the retry's result is not checked.
	 */
	protected void saveEvent(Event event) {
		if (!EventStore.getInstance().save(appContext, event)) {
			// retry
			Logger.error("DfgaSDK save event error!----------" + event);
			EventStore.getInstance().save(appContext, event);
		} else {
			Logger.debug("DfgaSDK save event success----------" + JsonUtils.toJson(event));
		}
	}

	/**
	 * execute may run only once per instance, because AsyncTask does not allow a task to be
	 * executed twice, so each report needs a new task object.
	 */
	public void start() {
		execute();
	}
	
	protected void deleteEvent(Event event){
		EventStore.getInstance().delete(appContext, event);
		boolean result = EventStore.getInstance().delete(appContext, event);
		Logger.debug("delete result: " + result);
		if(!result){
			EventStore.getInstance().delete(appContext, event);
		}
	}
}
