/*
 * Base server reply holding a numeric result code and a message. The JSON key "Result" starts with
 * a capital letter, and Gson matches keys exactly, so a lowercase "result" would leave the code at
 * 0.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpsResult {
	@Expose
	@SerializedName("Result")
	protected int result;
	@Expose
	@SerializedName("msg")
	protected String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "OpsResult{" +
				"result=" + result +
				", message='" + message + '\'' +
				'}';
	}
}
