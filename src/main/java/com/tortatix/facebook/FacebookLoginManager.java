/*
 * Signs a user in with Facebook and reports the outcome to a ThirdAuthListener. The constructor
 * registers a callback on the LoginManager singleton through a CallbackManager. startLogin either
 * opens the Facebook login or, when a cached token has not expired, goes straight to the profile
 * request. The host activity must forward onActivityResult so the CallbackManager can dispatch
 * success, cancel or error. On success, an asynchronous Graph "me" request fetches id, name and
 * email, and handleUserInfo passes them on with a built picture URL and the token.
 */
package com.tortatix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.pwrdsdk_base.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * FaceBook 登录
 */
public class FacebookLoginManager {

	/**
	 * Created in registerCallbacks; onActivityResult hands activity results to it, which is what
	 * makes the registered FacebookCallback fire.
	 */
	private CallbackManager callbackManager;
    private ThirdAuthListener loginListener;
    public FacebookLoginManager(ThirdAuthListener loginListener) {
        this.loginListener = loginListener;
        registerCallbacks();
    }

    /**
     * Asynchronous: the listener later hears onLoginFail when the response carries no JSON object,
     * or onLoginSuccess through handleUserInfo.
     */
    private void requestUserInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                if (jsonObject != null) {
                    Logger.info("FacebookLoginManager---jsonObject: " + jsonObject.toString());
                    handleUserInfo(accessToken, jsonObject);
                } else {
                    loginListener.onLoginFail();

                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks only for the three fields that FacebookUserInfo maps.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The picture URL is built from the id alone, with no further Graph request.
     */
    private void handleUserInfo(AccessToken accessToken, JSONObject jsonObject) {
        FacebookUserInfo userInfo = new Gson().fromJson(jsonObject.toString(), FacebookUserInfo.class);
        String id = userInfo.getId();
        String name = userInfo.getName();
        String email = userInfo.getEmail();
        // Stays empty if the URL constructor throws, so the listener then gets "" as the picture.
        String url = "";
        try {// 获取用户的头像URL
            URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
            Logger.info("FacebookLoginManager---profile_pic: " + profile_pic);
            url = profile_pic.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {

            Logger.info("FacebookLoginManager---Facebook User Info: \nid: " + id + "\nname: " + name + "\nemail: " + email + "\nurl: " + url);
            // Being in finally, this runs whether or not the URL was built; the final argument is
            // always an empty string.
            loginListener.onLoginSuccess(id, accessToken.getToken(), name, email, url, "");
        }

    }

    /**
     * Called once from the constructor. Facebook's three outcomes are mapped onto the listener:
     * success leads to the profile request, cancel to onLoginCancel, and error to onLoginFail.
     */
    private void registerCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult loginResult) {
                Logger.info("FacebookLoginManager---facebook login onSuccess.");
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override public void onCancel() {
                Logger.error("FacebookLoginManager---facebook login onCancel.");
                loginListener.onLoginCancel();
            }

            @Override public void onError(FacebookException exception) {
                Logger.error("FacebookLoginManager---facebook login onError: " + exception.toString());
                loginListener.onLoginFail();
            }
        });
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Must be called from the host activity's onActivityResult, otherwise the login callbacks
     * never run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * 调用facebook登录
	 */
	public void startLogin(Context activity) {
		// An unexpired cached token goes on to the user info, as a fresh sign-in does.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			LoginManager manager = LoginManager.getInstance();
			// The Context must really be an Activity, or the cast throws ClassCastException;
			// public_profile and email are the permissions the "me" request relies on.
			manager.logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "email"));
		} else {
			Logger.info("FacebookLoginManager---startLogin accessToken exists.");
			requestUserInfo(accessToken);
		}
	}
}
