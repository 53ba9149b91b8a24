/*
 * Six network check results, each kept as a string and serialized under a short JSON key. Values
 * go in only through chained setters, and nothing reads them back except Gson and toString, so the
 * object is built, then sent inside a NetCheck.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网络检查详情信息
 * 
 */
public class LoginCheckDetail implements Serializable {

	/**
	 * Every field is a plain string that stays null until its setter is called. A check that was
	 * never run therefore has no value here.
	 */
	@Expose
	@SerializedName("dpar")
	private String dnsParse;
	@Expose
	@SerializedName("gpin")
	private String gamePing;
	@Expose
	@SerializedName("gtel")
	private String gameTelnet;
	@Expose
	@SerializedName("gtra")
	private String gameTraceroute;
	@Expose
	@SerializedName("sck")
	private String sdkCheck;
	@Expose
	@SerializedName("stra")
	private String sdkTraceroute;

	public LoginCheckDetail setSdkCheck(String sdkCheck) {
		this.sdkCheck = sdkCheck;
		return this;
	}

	public LoginCheckDetail setDnsParse(String dnsParse) {
		this.dnsParse = dnsParse;
		return this;
	}

	public LoginCheckDetail setSdkTraceroute(String sdkTraceroute) {
		this.sdkTraceroute = sdkTraceroute;
		return this;
	}

	public LoginCheckDetail setGamePing(String gamePing) {
		this.gamePing = gamePing;
		return this;
	}

	public LoginCheckDetail setGameTelnet(String gameTelnet) {
		this.gameTelnet = gameTelnet;
		return this;
	}

	public LoginCheckDetail setGameTraceroute(String gameTraceroute) {
		this.gameTraceroute = gameTraceroute;
		return this;
	}

	/**
	 * The label is LoginCheckDetailResult, not the class name. Searching logs for the class name
	 * will not find these lines.
	 */
	@Override
	public String toString() {
		return "LoginCheckDetailResult{" +
				"sdkCheck='" + sdkCheck + '\'' +
				", dnsParse='" + dnsParse + '\'' +
				", sdkTraceroute='" + sdkTraceroute + '\'' +
				", gamePing='" + gamePing + '\'' +
				", gameTelnet='" + gameTelnet + '\'' +
				", gameTraceroute='" + gameTraceroute + '\'' +
				'}';
	}
}
