/*
 * Signs a user in with a Google account and reports the result to a ThirdAuthListener. The
 * constructor builds a GoogleSignInClient that requests email and an ID token for the web client
 * id read from resources. It throws if that id is empty. startSignIn launches the sign-in intent
 * with request code 10001. The host activity must forward onActivityResult, which picks out that
 * code and turns the returned task into onLoginSuccess, onLoginCancel or onLoginFail. signOut only
 * logs once its task completes.
 */
package com.tortatix.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

/**
 * 描述 google登录
 */
public class GoogleLoginManager{

	private GoogleSignInClient signInClient;
    private ThirdAuthListener listener;


    public GoogleLoginManager(Context context, ThirdAuthListener listener) {
        this.listener = listener;
        initSignInClient(context);
    }

    /**
     * 登录回调处理
     */
    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> task) {
        // getResult throws ApiException when sign-in failed; SIGN_IN_CANCELLED maps to
        // onLoginCancel and any other status code to onLoginFail.
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                Logger.info("GoogleLoginManager---name: " + account.getDisplayName() + "\nemail: " + account.getEmail() + "\nid: " + account.getId());
                // The Google account id is the user id and the ID token is the credential; a
                // missing photo becomes "", and the last argument is always empty.
                listener.onLoginSuccess(account.getId(), account.getIdToken(), account.getDisplayName(), account.getEmail(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), "");
            }else {
                Logger.error("GoogleLoginManager---handleSignInResult:error" + "  GoogleSignInAccount is null");
                listener.onLoginFail();
            }
        } catch (ApiException e) {
            Logger.error("GoogleLoginManager---handleSignInResult:error" + e.toString());
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {// 用户主动取消
                listener.onLoginCancel();
            }else {
                listener.onLoginFail();
            }
        }
    }

    /**
     * 初始化
     */
    private void initSignInClient(Context context) {
		String webClientID = ResourceHelper.getString(context, "google_web_client_id");
        Logger.info("GoogleLoginManager---google_web_client_id" + ": " + webClientID);
        // A resource value of "" stops construction here with IllegalArgumentException, so
        // signInClient is never built.
        if (webClientID.length() == 0) {
            throw new IllegalArgumentException("google login parameter is null or empty.");
        }
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestEmail()
			.requestIdToken(webClientID)
			.build();

		signInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Only request code 10001, the one startSignIn uses, is handled, so a host can forward every
     * result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // google登录回调
        if(requestCode==10001){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

	/**
	 * The Context must be an Activity, since the result comes back to that activity's
	 * onActivityResult.
	 */
	public void startSignIn(Context activity) {
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity)activity).startActivityForResult(signInIntent, 10001);
    }

	public void signOut(Context activity) {
		// The listener is tied to the activity's lifecycle and only logs when the sign-out task
		// completes.
		signInClient.signOut().addOnCompleteListener((Activity)activity, new OnCompleteListener<Void>() {
			@Override public void onComplete(@NonNull Task<Void> task) {
				Logger.info("GoogleLoginManager---Google Logout Success.");
			}
		});
	}
}
