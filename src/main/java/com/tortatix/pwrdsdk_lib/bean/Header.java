/*
 * Gathers device, app and account identifiers from several helper classes into one Header object
 * and turns it into a JSON string. getHeaderJson is the only method here that fills the fields,
 * and it reads the shared Context from AppContext, so that context must be set before the first
 * call. None of the fields carries @SerializedName, so Gson writes them under their Java names and
 * renaming a field changes its JSON key. getTimeZoneShort reduces the time zone to a signed
 * whole-hour string.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.util.LanguageUtil;

import java.util.Calendar;

public class Header {

    /**
     * getHeaderJson writes these fields through the setters, and Gson reads them back by
     * reflection rather than through the getters.
     */
    private String androidAdId;
    private String afId;
    private String packageName;
    private String deviceLanguage;
    private String appLanguage;
    private String sdkVersion;
    private String appVersion;
    private long appId;
    private String deviceName;
    private String deviceTimeZone;

    public String getAfId() {
        return afId;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    /**
     * These fields are declared after the afId accessors but are serialized the same way as the
     * fields above.
     */
    private String udid;
    private String ndid;
    private int osType;
    private String phoneSystemVersion;

    /**
     * Builds a new Header on every call, so each result reflects the current preferences, language
     * and time zone instead of a cached value.
     */
    public static String getHeaderJson(){
        Context context = AppContext.getContext();

        Header header = new Header();
        header.setAfId(BindHintPrefs.getAfId(context));
        header.setAndroidAdId(BindHintPrefs.getAdId(context));
        // Long.valueOf throws NumberFormatException if the configured appId is null or not a
        // decimal number, which aborts the whole header build. Otherwise the Long is unboxed into
        // the long field.
        header.setAppId(Long.valueOf(ResourceHelper.getConfigValue(context, "appId")));
        // Both language fields pass through LanguageUtil.formatLanguage, so the app and device
        // languages come out in the same format.
        header.setAppLanguage(LanguageUtil.formatLanguage(LanguageUtil.getAppLanguage(context)));
        header.setPackageName(context.getPackageName());
        header.setAppVersion(DeviceIdUtil.getAppVersion(context));
        header.setDeviceLanguage(LanguageUtil.formatLanguage(LanguageUtil.getDeviceLanguage()));
        header.setDeviceName(DeviceIdUtil.getDeviceName());
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setUdid(DeviceIdUtil.getUdid(context));
        header.setNdid(DeviceIdUtil.getNdid(context));
        header.setOsType(DeviceIdUtil.getOsType());
        header.setPhoneSystemVersion(DeviceIdUtil.getSystemVersion());
        header.setSdkVersion("1.2.0");

        // A default Gson serializes every non-transient field with no @Expose filtering and leaves
        // out fields that are null.
        String result = new Gson().toJson(header);

        // Logs the full JSON, identifiers included, at debug level.
        Logger.debug("Request Header Info : "+result);
        return result;
    }


    // Offset of the device time zone from GMT in whole hours, e.g. "+8" or "-5".
    private static String getTimeZoneShort(){

        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        // Shifts the calendar back by the raw zone offset. The difference from the calendar's
        // time below then equals ZONE_OFFSET, not counting the daylight-saving offset.
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        Long long_local= cal.getTimeInMillis();
        // Integer division by 3,600,000 truncates toward zero. A +5:30 zone gives 5, -3:30 gives
        // -3.
        Long long_gmt=(now - long_local)/(60*60*1000);

        Logger.debug(String.valueOf(long_gmt.intValue()));
        // A negative hour count already carries its minus sign from String.valueOf, so only zero
        // and positive values get a "+" prefix: 8 gives "+8", 0 gives "+0" and -5 gives "-5".
        String str="";
        if(long_gmt.intValue() >= 0)
            str = "+";
        return String.valueOf(str+String.valueOf(long_gmt.intValue()));
    }


    public String getAndroidAdId() {
        return androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
