/*
 * Small device block of five strings, the part sent with each UploadInfo. Fields are protected so
 * DeviceInfo, which extends this class, reads them directly in its toString.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class SimpleDeviceInfo {
	/**
	 * The column annotations are read from superclasses too, so these columns also become part of
	 * the DeviceInfo table.
	 */
	@Expose
	@SerializedName("dc")
	@DatabaseField(columnName = "deviceCarrier")
	protected String deviceCarrier = "NULL";
	@Expose
	@SerializedName("ip")
	@DatabaseField(columnName = "ip")
	protected String ip = "NULL";
	@Expose
	@SerializedName("net")
	@DatabaseField(columnName = "net")
	protected String net = "NULL";
	/**
	 * osType and sdkVersion start as Java null, while the other three fields start as the text
	 * "NULL".
	 */
	@Expose
	@SerializedName("os")
	@DatabaseField(columnName = "osType")
	protected String osType;
	@Expose
	@SerializedName("sdk")
	@DatabaseField(columnName = "sdkVersion")
	protected String sdkVersion;

	public String getDeviceCarrier() {
		return deviceCarrier;
	}

	public String getIp() {
		return ip;
	}

	public String getNet() {
		return net;
	}

	public String getOsType() {
		return osType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Setters return SimpleDeviceInfo. DeviceInfo overrides them only to keep its own type in a
	 * chain.
	 */
	public SimpleDeviceInfo setDeviceCarrier(String deviceCarrier) {
		this.deviceCarrier = deviceCarrier;
		return this;
	}

	public SimpleDeviceInfo setIp(String ip) {
		this.ip = ip;
		return this;
	}

	public SimpleDeviceInfo setNet(String net) {
		this.net = net;
		return this;
	}

	public SimpleDeviceInfo setOsType(String osType) {
		this.osType = osType;
		return this;
	}

	public SimpleDeviceInfo setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
		return this;
	}

	@Override
	public String toString() {
		return "SimpleDeviceInfo{" +
				"sdkVersion='" + sdkVersion + '\'' +
				", ip='" + ip + '\'' +
				", net='" + net + '\'' +
				", deviceCarrier='" + deviceCarrier + '\'' +
				", osType='" + osType + '\'' +
				'}';
	}
}
