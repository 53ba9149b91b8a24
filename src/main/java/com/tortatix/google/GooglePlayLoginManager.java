/*
 * Signs a user in through Google Play Games and reports a player id to a ThirdAuthListener. The
 * constructor keeps the context and builds a client with the games sign-in defaults plus profile,
 * id, ID token and email. startSignIn launches the intent with request code 10002. When the host
 * forwards that result, onActivityResult takes the account, then asks the Games PlayersClient for
 * the current player asynchronously. Only when the player arrives does the listener get
 * onLoginSuccess, followed by a client signOut. Failures at either step end in onLoginFail, and a
 * cancelled sign-in ends in onLoginCancel.
 */
package com.tortatix.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

/**
 * 描述 GP 新登录方式
 */
public class GooglePlayLoginManager {

	private GoogleSignInClient signInClient;
    private ThirdAuthListener listener;
    /**
     * Kept for Games.getPlayersClient when the result arrives; this constructor context is used,
     * not the one passed to startSignIn.
     */
    private Context context;

    public GooglePlayLoginManager(Context context, ThirdAuthListener listener) {
        this.context = context;
        this.listener = listener;
        initSignInClient(context);
    }

    /**
     * 初始化
     */
    private void initSignInClient(Context context) {
        String webClientID = ResourceHelper.getString(context, "google_web_client_id");
        Logger.info("---GPLoginManager---google_web_client_id" + ": " + webClientID);
        // An empty web client id stops construction with IllegalArgumentException before the
        // client is built.
        if (webClientID.length() == 0) {
            throw new IllegalArgumentException("google login parameter is null or empty.");
        }
        // Starts from the games sign-in defaults so the signed-in account can be handed to the
        // Games players client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestProfile()
            .requestId()
            .requestIdToken(webClientID)
            .requestEmail()
            .build();

        signInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * 结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e("---GPLoginManager---", "onActivityResult: is called");
        // google登录回调
        if(requestCode==10002){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // Copied into final locals because the anonymous listener reads them after
                    // this method has returned.
                    final String idToken = account.getIdToken();
                    final String name = account.getDisplayName();
                    final Uri photoUrl = account.getPhotoUrl();
                    final String googleId = account.getId();
                    final String email = account.getEmail();
                    // 获取 playerId
                    PlayersClient playersClient = Games.getPlayersClient(context, account);
                    // Asynchronous: onActivityResult returns before this branch reports anything,
                    // and the listener hears only when the player task completes.
                    playersClient.getCurrentPlayer()
                        .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(@NonNull Task<Player> task) {
                                try {
                                    // A failure here reports onLoginFail even though the account
                                    // sign-in itself succeeded; no cancel is reported at this
                                    // stage.
                                    Player player = task.getResult(ApiException.class);
                                    if(player != null){
                                        String playerId = player.getPlayerId();
                                        String photo = photoUrl == null ? "" : photoUrl.toString();

                                        // Unlike GoogleLoginManager, the first argument is the
                                        // Play Games player id, and the Google account id goes in
                                        // the last slot.
                                        listener.onLoginSuccess(playerId, idToken, name, email, photo, googleId);
                                        Logger.info("---GPLoginManager---name: " + name + "\nemail: " + email + "\nplayerId: " + playerId + "\ngoogleId: " + googleId + "\nphoto: " + photo);
                                        // 登录完，signOut，等待触发登录
                                        signInClient.signOut();

                                    }else {
                                        Logger.error("---GPLoginManager---player = null");
                                        listener.onLoginFail();
                                    }

                                } catch (ApiException e) {
                                    Logger.error("---GPLoginManager---getPlayerId failed : "+e.getMessage());
                                    listener.onLoginFail();
                                }
                            }
                        });

                }else {
                    Logger.error("---GPLoginManager---account = null");
                    listener.onLoginFail();
                }
            } catch (ApiException e) {
                Logger.error("---GPLoginManager---GP login fail/cancel, status code : " + e.getStatusCode() + " message : " + e.getMessage());
                // SIGN_IN_CANCELLED maps to onLoginCancel; every other status code is reported as
                // a failure.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {// 用户主动取消
                    listener.onLoginCancel();
                }else {
                    listener.onLoginFail();
                }
            }

        }

    }

    /**
     * 调用登录
     */
    public void startSignIn(Context activity) {
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity)activity).startActivityForResult(signInIntent, 10002);
    }
}
