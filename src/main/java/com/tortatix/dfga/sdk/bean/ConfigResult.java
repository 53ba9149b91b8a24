/*
 * Server reply that adds a task configuration, read from the JSON key "data", to the result code
 * and message it inherits from OpsResult.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResult extends OpsResult {
	@Expose
	@SerializedName("data")
	protected TaskConfig data;

	public TaskConfig getData() {
		return data;
	}

	@Override
	public String toString() {
		// The label reads OpsResult rather than ConfigResult, so log lines from both reply types
		// look alike apart from the trailing data part.
		return "OpsResult{" +
				"result=" + result +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}
}
