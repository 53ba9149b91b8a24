/*
 * Base for network-check result events whose key is fixed by the error code: successful checks
 * become NetCorrect and are only stored, while failures become NetError, are stored, then
 * uploaded. Subclasses provide type, hint and network type. detail holds the user id that
 * EventReporter passes in.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.event.task.EventTask;
import com.tortatix.dfga.sdk.device.DeviceInfoProvider;
import com.tortatix.dfga.sdk.net.ApiRequests;
import com.tortatix.dfga.sdk.net.DefaultCallback;
import com.tortatix.dfga.sdk.netcheck.checker.LoginChecker;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.Collections;

/**
 * Network status event: code RESULT_OK means a correct result (key "NetCorrect"); any other code
 * gives "NetError".
 */
public abstract class NetStatusTask extends EventTask {
	protected String detail;
	/**
	 * Kept for the subclasses, which write it into the network field as "nec".
	 */
	protected int errorCode;

	public NetStatusTask(Context context, int taskId, String detail, int errorCode) {
		super(context, taskId, errorCode == LoginChecker.RESULT_OK ? "NetCorrect"
													: "NetError");
		this.detail = detail;
		this.errorCode = errorCode;
	}

	@Override
	protected void send(final Event event) {
		if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
			saveEvent(event);
		} else {
			uploadEvent(event);
		}
	}

	/**
	 * The event is saved before the async upload starts, so a copy stays in EventStore whatever
	 * the outcome. Only an OpsResult with result 0 in onSuccess deletes it; a null result or any
	 * other value leaves it stored.
	 */
	private void uploadEvent(final Event event) {
		//保存失败日志
		EventStore.getInstance().save(appContext,event);

		DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(appContext);
		ApiRequests.uploadEventsAsync(appContext,deviceInfo, Collections.singletonList(event), new DefaultCallback<OpsResult>() {
			@Override
			public void onSuccess(OpsResult result) {
				if (result != null && result.getResult() == 0) {
					Logger.debug("upload login/update log event success.");
					deleteEvent(event);
				}else {
					Logger.debug("upload login/update log event failed.");
				}
			}
		});
	}
}
