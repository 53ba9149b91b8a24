/*
 * Base for type "2" events that carry a hint map as JSON, leaving subclasses to supply the network
 * type. Events keyed NetCorrect are stored locally, and every other key is handed directly to
 * UploadManager.reportEvent.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.event.task.EventTask;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.upload.UploadManager;

import java.util.Map;

public abstract class MapDispatchTask extends EventTask {
	private Map<String, String> hints;

	public MapDispatchTask(Context context, int taskId, String eventKey, Map<String, String> hints) {
		super(context, taskId, eventKey);
		this.hints = hints;
	}

	@Override
	protected void send(Event event) {
		// This follows the same split as NetStatusTask.send, so a successful check is kept on the
		// device rather than reported.
		if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
			saveEvent(event);
		} else {
			UploadManager.getInstance().reportEvent(appContext, event);
		}
	}

	@Override
	protected String getType() {
		return "2";
	}

	@Override
	protected String getHint() {
		return JsonUtils.mapToJson(hints);
	}
}
