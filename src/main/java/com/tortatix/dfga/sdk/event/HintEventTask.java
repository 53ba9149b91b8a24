/*
 * Records a type "1" event whose hint is the given map as JSON; send only stores it locally
 * through saveEvent, and the network type stays null.
 */
package com.tortatix.dfga.sdk.event;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.event.task.EventTask;
import com.tortatix.dfga.sdk.net.JsonUtils;

import java.util.Map;

final class HintEventTask extends EventTask {
	private Map<String, String> hints;

	HintEventTask(Context context, int taskId, String eventKey, Map<String, String> hints) {
		super(context, taskId, eventKey);
		this.hints = hints;
	}

	@Override
	protected String getType() {
		return "1";
	}

	@Override
	protected void send(Event event) {
		saveEvent(event);
	}

	@Override
	protected String getHint() {
		return JsonUtils.mapToJson(hints);
	}

	@Override
	protected String getNetworkType(int appId) {
		return null;
	}
}
