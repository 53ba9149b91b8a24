/*
 * Full device profile, used both as an ORMLite row and as a Gson JSON object. Each field carries a
 * short JSON key and a separate, longer column name, so renaming either breaks the server format
 * or existing database rows independently. Five more fields (carrier, ip, net, os type, sdk
 * version) live in SimpleDeviceInfo and are reached through the inherited accessors. Setters
 * return this so a profile can be filled in one chain, and toSimpleDeviceInfo cuts the profile
 * down to those five inherited fields.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.dfga.sdk.annotation.PrimaryKey;

public final class DeviceInfo extends SimpleDeviceInfo {
	/**
	 * Shared by the id column annotation below, so code that queries by that column can use this
	 * constant.
	 */
	public static final String ID = "id";
	@DatabaseField(generatedId = true, columnName = ID)
	@PrimaryKey
	private int id;
	/**
	 * Starts as Java null, unlike most siblings. newDeviceId, androidId, deviceType, deviceModel,
	 * deviceSys, resolution and deviceTime also start as null, so Gson may leave them out of the
	 * JSON while the "NULL"-defaulted fields always appear.
	 */
	@Expose
	@SerializedName("udid")
	@DatabaseField(columnName = "udid")
	private String uniqueDeviceId;
	/**
	 * Defaults to the four-letter text "NULL" rather than Java null, so a missing value still
	 * serializes as a string and is stored as one.
	 */
	@Expose
	@SerializedName("did")
	@DatabaseField(columnName = "deviceId")
	private String deviceId = "NULL";
	@Expose
	@SerializedName("ndid")
	@DatabaseField(columnName = "ndid")
	private String newDeviceId;
	@Expose
	@SerializedName("adid")
	@DatabaseField(columnName = "adid")
	private String adId = "NULL";
	@Expose
	@SerializedName("afid")
	@DatabaseField(columnName = "afid")
	private String afid = "NULL";
	@Expose
	@SerializedName("anid")
	@DatabaseField(columnName = "androidId")
	private String androidId;
	@Expose
	@SerializedName("dtp")
	@DatabaseField(columnName = "deviceType")
	private String deviceType;
	@Expose
	@SerializedName("dmd")
	@DatabaseField(columnName = "deviceModel")
	private String deviceModel;
	@Expose
	@SerializedName("dss")
	@DatabaseField(columnName = "deviceSys")
	private String deviceSys;
	@Expose
	@SerializedName("dnm")
	@DatabaseField(columnName = "deviceName")
	private String deviceName = "NULL";
	/**
	 * Starts as a fixed address string rather than "NULL", so an unset value here is not
	 * recognisable by the "NULL" text that the other fields use.
	 */
	@Expose
	@SerializedName("mac")
	@DatabaseField(columnName = "mac")
	private String mac = "02:00:00:00:00:00";
	@Expose
	@SerializedName("idfa")
	@DatabaseField(columnName = "idfa")
	private String idfa = "NULL";
	@Expose
	@SerializedName("vdid")
	@DatabaseField(columnName = "vendorId")
	private String vendorId = "NULL";
	/**
	 * Stored and sent as text even when its content is a flag, matching every other field of this
	 * class.
	 */
	@Expose
	@SerializedName("jb")
	@DatabaseField(columnName = "jb")
	private String jb = "NULL";
	@Expose
	@SerializedName("res")
	@DatabaseField(columnName = "resolution")
	private String resolution;
	@Expose
	@SerializedName("ssid")
	@DatabaseField(columnName = "ssid")
	private String ssid = "NULL";
	@Expose
	@SerializedName("bsid")
	@DatabaseField(columnName = "bssid")
	private String bssid = "NULL";
	@Expose
	@SerializedName("mmr")
	@DatabaseField(columnName = "memory")
	private String memory = "NULL";
	@Expose
	@SerializedName("disk")
	@DatabaseField(columnName = "disk")
	private String disk = "NULL";
	@Expose
	@SerializedName("mbd")
	@DatabaseField(columnName = "main_board")
	private String mainBoard = "NULL";
	@Expose
	@SerializedName("dt")
	@DatabaseField(columnName = "device_time")
	private String deviceTime;
	@Expose
	@SerializedName("cty")
	@DatabaseField(columnName = "country")
	private String country = "NULL";
	@Expose
	@SerializedName("soc")
	@DatabaseField(columnName = "sim_operator_code")
	private String simOperatorCode = "NULL";
	@Expose
	@SerializedName("lag")
	@DatabaseField(columnName = "language")
	private String language = "NULL";
	@Expose
	@SerializedName("phn")
	@DatabaseField(columnName = "phone_number")
	private String phoneNumber = "NULL";
	@Expose
	@SerializedName("adm")
	@DatabaseField(columnName = "adm")
	private String admonitor = "NULL";
	@Expose
	@SerializedName("pn")
	@DatabaseField(columnName = "pn")
	private String packageName = "NULL";

	public String getAdId() {
		return adId;
	}

	public String getAdmonitor() {
		return admonitor;
	}

	public String getAfid() {
		return afid;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getBssid() {
		return bssid;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Overrides only delegate to the superclass. They change nothing, and they exist alongside the
	 * covariant setters further down.
	 */
	@Override
	public String getDeviceCarrier() {
		return super.getDeviceCarrier();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceSys() {
		return deviceSys;
	}

	public String getDeviceTime() {
		return deviceTime;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDisk() {
		return disk;
	}

	public int getId() {
		return id;
	}

	public String getIdfa() {
		return idfa;
	}

	@Override
	public String getIp() {
		return super.getIp();
	}

	public String getJb() {
		return jb;
	}

	public String getLanguage() {
		return language;
	}

	public String getMac() {
		return mac;
	}

	public String getMainBoard() {
		return mainBoard;
	}

	public String getMemory() {
		return memory;
	}

	@Override
	public String getNet() {
		return super.getNet();
	}

	public String getNewDeviceId() {
		return newDeviceId;
	}

	@Override
	public String getOsType() {
		return super.getOsType();
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getResolution() {
		return resolution;
	}

	@Override
	public String getSdkVersion() {
		return super.getSdkVersion();
	}

	public String getSimOperatorCode() {
		return simOperatorCode;
	}

	public String getSsid() {
		return ssid;
	}

	public String getUniqueDeviceId() {
		return uniqueDeviceId;
	}

	public String getVendorId() {
		return vendorId;
	}

	public DeviceInfo setAdId(String adId) {
		this.adId = adId;
		return this;
	}

	public DeviceInfo setAdmonitor(String admonitor) {
		this.admonitor = admonitor;
		return this;
	}

	public DeviceInfo setAfid(String afid) {
		this.afid = afid;
		return this;
	}

	public DeviceInfo setAndroidId(String androidId) {
		this.androidId = androidId;
		return this;
	}

	public DeviceInfo setBssid(String bssid) {
		this.bssid = bssid;
		return this;
	}

	public DeviceInfo setCountry(String country) {
		this.country = country;
		return this;
	}

	/**
	 * Overridden only to narrow the return type to DeviceInfo, so a chain such as new
	 * DeviceInfo().setIp(a).setMac(b) still compiles. With the inherited SimpleDeviceInfo return,
	 * setMac would not be found after setIp.
	 */
	@Override
	public DeviceInfo setDeviceCarrier(String deviceCarrier) {
		super.setDeviceCarrier(deviceCarrier);
		return this;
	}

	public DeviceInfo setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public DeviceInfo setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
		return this;
	}

	public DeviceInfo setDeviceName(String deviceName) {
		this.deviceName = deviceName;
		return this;
	}

	public DeviceInfo setDeviceSys(String deviceSys) {
		this.deviceSys = deviceSys;
		return this;
	}

	public DeviceInfo setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
		return this;
	}

	public DeviceInfo setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	public DeviceInfo setDisk(String disk) {
		this.disk = disk;
		return this;
	}

	public DeviceInfo setIdfa(String idfa) {
		this.idfa = idfa;
		return this;
	}

	@Override
	public DeviceInfo setIp(String ip) {
		super.setIp(ip);
		return this;
	}

	/**
	 * Unlike the other setters this returns void, so a call to it must end a setter chain.
	 */
	public void setJb(String jb) {
		this.jb = jb;
	}

	public DeviceInfo setLanguage(String language) {
		this.language = language;
		return this;
	}

	public DeviceInfo setMac(String mac) {
		this.mac = mac;
		return this;
	}

	public DeviceInfo setMainBoard(String mainBoard) {
		this.mainBoard = mainBoard;
		return this;
	}

	public DeviceInfo setMemory(String memory) {
		this.memory = memory;
		return this;
	}

	@Override
	public DeviceInfo setNet(String net) {
		super.setNet(net);
		return this;
	}

	public DeviceInfo setNewDeviceId(String newDeviceId) {
		this.newDeviceId = newDeviceId;
		return this;
	}

	@Override
	public DeviceInfo setOsType(String osType) {
		super.setOsType(osType);
		return this;
	}

	public DeviceInfo setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public DeviceInfo setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public DeviceInfo setResolution(String resolution) {
		this.resolution = resolution;
		return this;
	}

	@Override
	public DeviceInfo setSdkVersion(String sdkVersion) {
		super.setSdkVersion(sdkVersion);
		return this;
	}

	public DeviceInfo setSimOperatorCode(String simOperatorCode) {
		this.simOperatorCode = simOperatorCode;
		return this;
	}

	public DeviceInfo setSsid(String ssid) {
		this.ssid = ssid;
		return this;
	}

	public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
		this.uniqueDeviceId = uniqueDeviceId;
		return this;
	}

	public DeviceInfo setVendorId(String vendorId) {
		this.vendorId = vendorId;
		return this;
	}

	/**
	 * Copies the five inherited fields into a new SimpleDeviceInfo and drops everything else.
	 * UploadInfo carries the short form, and later changes to the copy leave this profile
	 * untouched.
	 */
	public SimpleDeviceInfo toSimpleDeviceInfo() {
		return new SimpleDeviceInfo().setDeviceCarrier(getDeviceCarrier()).setIp(getIp()).setNet(getNet())
				.setOsType(getOsType()).setSdkVersion(getSdkVersion());
	}

	/**
	 * Reads the inherited protected fields directly and prints every value, including phoneNumber,
	 * mac and ip, so any log line built from it carries all of them.
	 */
	@Override
	public String toString() {
		return "DeviceInfo{" +
				"id=" + id +
				", sdkVersion='" + sdkVersion + '\'' +
				", udid='" + uniqueDeviceId + '\'' +
				", deviceId='" + deviceId + '\'' +
				", newDeviceId='" + newDeviceId + '\'' +
				", adId='" + adId + '\'' +
				", afid='" + afid + '\'' +
				", androidId='" + androidId + '\'' +
				", deviceType='" + deviceType + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", deviceSys='" + deviceSys + '\'' +
				", deviceName='" + deviceName + '\'' +
				", deviceCarrier='" + deviceCarrier + '\'' +
				", mac='" + mac + '\'' +
				", idfa='" + idfa + '\'' +
				", vendorId='" + vendorId + '\'' +
				", jb='" + jb + '\'' +
				", ip='" + ip + '\'' +
				", net='" + net + '\'' +
				", osType='" + osType + '\'' +
				", resolution='" + resolution + '\'' +
				", ssid='" + ssid + '\'' +
				", bssid='" + bssid + '\'' +
				", memory='" + memory + '\'' +
				", disk='" + disk + '\'' +
				", mainBoard='" + mainBoard + '\'' +
				", deviceTime='" + deviceTime + '\'' +
				", country='" + country + '\'' +
				", simOperatorCode='" + simOperatorCode + '\'' +
				", language='" + language + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				", admonitor='" + admonitor + '\'' +
				", packageName='" + packageName + '\'' +
				'}';
	}
}
