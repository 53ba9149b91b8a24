/*
 * One update check entry pairing a download url, a server ip and a client checksum. It is
 * serialized under the keys "url", "ip" and "md5" and carried in NetCheck's data list.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 更新检查返回信息
 * 
 */
public class UpdateCheckResult implements Serializable {

	@Expose
	@SerializedName("md5")
	private String clientMd5;

	@Expose
	@SerializedName("ip")
	private String ip;

	@Expose
	@SerializedName("url")
	private String url;

	public UpdateCheckResult() {
	}

	/**
	 * The parameter order is url, ip, checksum. All three are strings, so the compiler cannot
	 * catch swapped arguments.
	 */
	public UpdateCheckResult(String url, String ip, String clientMd5) {
		this.url = url;
		this.ip = ip;
		this.clientMd5 = clientMd5;
	}

	@Override
	public String toString() {
		return "UpdateCheckResult{" +
				"mUrl='" + url + '\'' +
				", mIp='" + ip + '\'' +
				", mClientMd5='" + clientMd5 + '\'' +
				'}';
	}
}
