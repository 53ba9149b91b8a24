/*
 * Gson target for the Graph "me" response, holding the id, name and email that
 * FacebookLoginManager requests.
 */
package com.tortatix.facebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述 Facebook
 */
public class FacebookUserInfo {

	@SerializedName("id") @Expose
	private String id;
	@SerializedName("name") @Expose
	private String name;
	/**
	 * When the response has no email field, Gson leaves this initial empty string in place.
	 */
	@SerializedName("email") @Expose
	private String email = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	@Override public String toString() {
		return "FacebookUserInfoBean{" +
			"id='" + id + '\'' +
			", name='" + name + '\'' +
			", email='" + email + '\'' +
			'}';
	}
}
