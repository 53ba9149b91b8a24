/*
 * Top-level network check report: a user id, one LoginCheckDetail and a list of UpdateCheckResult
 * entries, under the JSON keys "uid", "det" and "data". Fields are set through chained setters and
 * have no getters.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 总的网络检查信息
 * 
 */
public class NetCheck {

	@Expose
	@SerializedName("uid")
	private String userId;

	@Expose
	@SerializedName("det")
	private LoginCheckDetail detail;

	@Expose
	@SerializedName("data")
	private List<UpdateCheckResult> data;

	public NetCheck setDetail(LoginCheckDetail detail) {
		this.detail = detail;
		return this;
	}

	public NetCheck setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * Stores the caller's list reference itself, so entries added to that list later still appear
	 * when this object is serialized.
	 */
	public NetCheck setData(List<UpdateCheckResult> data) {
		this.data = data;
		return this;
	}

	@Override
	public String toString() {
		return "NetCheckBean{" +
				"mUid='" + userId + '\'' +
				", mDetail=" + detail +
				", mData=" + data +
				'}';
	}
}
