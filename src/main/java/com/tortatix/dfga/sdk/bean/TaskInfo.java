/*
 * In-memory task identity with no JSON or database annotations.
 */
package com.tortatix.dfga.sdk.bean;

public class TaskInfo {
	private int taskId;
	/**
	 * Held as an int here, while Event and TaskConfig hold the app id as a String, so moving a
	 * value between them needs a conversion.
	 */
	private int appId;
	private int channelId;
	private String taskVersion;

	/**
	 * Leaves the three ids at 0 and taskVersion at null until the setters are called.
	 */
	public TaskInfo() {
	}

	/**
	 * The parameter order is task, app, channel, version. Swapping the first two int arguments
	 * compiles without error.
	 */
	public TaskInfo(int taskId, int appId, int channelId, String taskVersion) {
		this.taskId = taskId;
		this.appId = appId;
		this.channelId = channelId;
		this.taskVersion = taskVersion;
	}

	public int getAppId() {
		return appId;
	}

	public TaskInfo setAppId(int appId) {
		this.appId = appId;
		return this;
	}

	public TaskInfo setTaskVersion(String version) {
		this.taskVersion = version;
		return this;
	}

	public int getTaskId() {
		return taskId;
	}

	public TaskInfo setTaskId(int taskId) {
		this.taskId = taskId;
		return this;
	}

	public int getChannelId() {
		return channelId;
	}

	public TaskInfo setChannelId(int channelId) {
		this.channelId = channelId;
		return this;
	}

	public String getTaskVersion() {
		return taskVersion;
	}

	@Override
	public String toString() {
		return "TaskInfo{" +
				"mAid=" + appId +
				", mTid=" + taskId +
				", mChannelId=" + channelId +
				", mTaskVersion='" + taskVersion + '\'' +
				'}';
	}
}
