/*
 * One recorded user event, stored as an ORMLite row and serialized to JSON through short keys such
 * as "k" for the event key and "ts" for the timestamp. Every setter returns this, so an event is
 * normally built in one chain before it is saved or placed in an UploadInfo batch.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.dfga.sdk.annotation.PrimaryKey;

/**
 * 用户事件数据
 * 
 */
public final class Event {
	/**
	 * Column name shared with the annotation below, so queries and deletes by id can refer to the
	 * same constant.
	 */
	public static final String ID = "id";
	@DatabaseField(columnName = ID, generatedId = true)
	@PrimaryKey
	private int id;

	@Expose
	@SerializedName("aid")
	@DatabaseField(columnName = "appId")
	private String appId;
	/**
	 * Battery and location start as the text "NULL", so an event that never had them set still
	 * sends a string value.
	 */
	@Expose
	@SerializedName("batt")
	@DatabaseField(columnName = "battery")
	private String battery = "NULL";
	@Expose
	@SerializedName("chn")
	@DatabaseField(columnName = "channel")
	private String channel;
	@Expose
	@SerializedName("hint")
	@DatabaseField(columnName = "hint")
	private String hint;
	@Expose
	@SerializedName("k")
	@DatabaseField(columnName = "eventKey")
	private String eventKey;
	@Expose
	@SerializedName("loc")
	@DatabaseField(columnName = "location")
	private String location = "NULL";
	@Expose
	@SerializedName("netw")
	@DatabaseField(columnName = "netw")
	private String netw;
	@Expose
	@SerializedName("snid")
	@DatabaseField(columnName = "sessionId")
	private String sessionId;
	@Expose
	@SerializedName("tid")
	@DatabaseField(columnName = "taskId")
	private String taskId;
	@Expose
	@SerializedName("tvn")
	@DatabaseField(columnName = "taskVersion")
	private String taskVersion;
	/**
	 * Held as a string, not a number, so callers choose the format and no parsing happens here.
	 */
	@Expose
	@SerializedName("ts")
	@DatabaseField(columnName = "timestamp")
	private String timestamp;
	@Expose
	@SerializedName("to")
	@DatabaseField(columnName = "token")
	private String token;
	/**
	 * Starts as "1", and every event keeps that value unless setType is called.
	 */
	@Expose
	@SerializedName("typ")
	@DatabaseField(columnName = "type")
	private String type = "1";

	public String getAppId() {
		return appId;
	}

	public String getBattery() {
		return battery;
	}

	public String getChannel() {
		return channel;
	}

	public String getEventKey() {
		return eventKey;
	}

	public String getHint() {
		return hint;
	}

	public int getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public String getNetw() {
		return netw;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskVersion() {
		return taskVersion;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public Event setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public Event setBattery(String battery) {
		this.battery = battery;
		return this;
	}

	public Event setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public Event setEventKey(String eventKey) {
		this.eventKey = eventKey;
		return this;
	}

	public Event setHint(String hint) {
		this.hint = hint;
		return this;
	}

	public Event setId(int id) {
		this.id = id;
		return this;
	}

	public Event setLocation(String location) {
		this.location = location;
		return this;
	}

	public Event setNetw(String netw) {
		this.netw = netw;
		return this;
	}

	public Event setSessionId(String sessionId) {
		this.sessionId = sessionId;
		return this;
	}

	public Event setTaskId(String taskId) {
		this.taskId = taskId;
		return this;
	}

	public Event setTaskVersion(String taskVersion) {
		this.taskVersion = taskVersion;
		return this;
	}

	public Event setTimestamp(String timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public Event setToken(String token) {
		this.token = token;
		return this;
	}

	public Event setType(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Prints fields in declaration order, with text values in single quotes. Unset text fields
	 * appear as null and the two "NULL" defaults appear as NULL.
	 */
	@Override
	public String toString() {
		return "Event{" +
				"id=" + id +
				", appId='" + appId + '\'' +
				", battery='" + battery + '\'' +
				", channel='" + channel + '\'' +
				", hint='" + hint + '\'' +
				", eventKey='" + eventKey + '\'' +
				", location='" + location + '\'' +
				", netw='" + netw + '\'' +
				", sessionId='" + sessionId + '\'' +
				", taskId='" + taskId + '\'' +
				", taskVersion='" + taskVersion + '\'' +
				", timestamp='" + timestamp + '\'' +
				", token='" + token + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
