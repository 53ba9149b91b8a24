/*
 * Upload batch that pairs one SimpleDeviceInfo under "device" with the events under "events", so a
 * single JSON body carries both.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadInfo {
	@Expose
	@SerializedName("device")
	private SimpleDeviceInfo deviceInfo;
	@Expose
	@SerializedName("events")
	private List<Event> events;

	/**
	 * Stores both references as given. Events added to the list afterwards are still included when
	 * the batch is serialized.
	 */
	public UploadInfo(SimpleDeviceInfo deviceInfo, List<Event> events) {
		this.deviceInfo = deviceInfo;
		this.events = events;
	}

	@Override
	public String toString() {
		return "UploadInfo{" +
				"deviceInfo=" + deviceInfo +
				", eventList=" + events +
				'}';
	}
}
