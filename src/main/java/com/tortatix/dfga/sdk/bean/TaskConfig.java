/*
 * Task settings received from the server inside ConfigResult, where Gson fills them from the keys
 * "tid", "aid", "piecesize" and "sendinterval".
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 任务配置信息
 * 
 */
public class TaskConfig {
	@Expose
	@SerializedName("tid")
	private int taskId;
	@Expose
	@SerializedName("aid")
	private String appId;
	/**
	 * An int field stays 0 when the reply omits its key, so callers receive 0 for a missing piece
	 * size or send interval.
	 */
	@Expose
	@SerializedName("piecesize")
	private int pieceSize;
	@Expose
	@SerializedName("sendinterval")
	private int sendInterval;

	/**
	 * taskId and appId have setters but no getters, so only the piece size and the send interval
	 * are readable from here.
	 */
	public int getPieceSize() {
		return pieceSize;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getSendInterval() {
		return sendInterval;
	}

	public void setPieceSize(int pieceSize) {
		this.pieceSize = pieceSize;
	}

	public void setSendInterval(int sendInterval) {
		this.sendInterval = sendInterval;
	}

	@Override
	public String toString() {
		return "Config{" +
				"tid=" + taskId +
				", aid='" + appId + '\'' +
				", pieceSize=" + pieceSize +
				", interval=" + sendInterval +
				'}';
	}
}
