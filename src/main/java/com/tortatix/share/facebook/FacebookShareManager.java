/*
 * Shares a link through Facebook's share dialog and reports the outcome to a ShareCallback. One
 * shared instance holds the dialog and CallbackManager between share and the host's forwarded
 * onActivityResult. That method dispatches the result and then clears both, so the next share
 * builds fresh ones.
 */
package com.tortatix.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tortatix.share.ShareCallback;
import com.tortatix.pwrdsdk_base.util.Logger;

public class FacebookShareManager {

    /**
     * Eager singleton, so the pending dialog and manager survive between share and
     * onActivityResult.
     */
    private static final FacebookShareManager INSTANCE = new FacebookShareManager();

    public static FacebookShareManager getInstance() {
        return INSTANCE;
    }

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    /**
     * Results that arrive with no share pending are dropped, because callbackManager is null then;
     * after dispatch both fields are reset.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
            shareDialog = null;
            callbackManager = null;
        }
    }

    public void share(Context context, String url, final ShareCallback callback){
        // If an earlier share's result never arrived, the existing dialog and manager are reused
        // and a callback is registered on them again.
        if (shareDialog == null) {
            // The Context must be an Activity, or this cast throws ClassCastException.
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.info("FaceBookShareManager---分享成功：" + result.getPostId());
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                Logger.error("FaceBookShareManager---分享取消：");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.error("FaceBookShareManager---分享失败：" + exception.getMessage());
                callback.onError();
            }
        });
        // The url string is parsed as given into the content URL; nothing is checked before the
        // dialog is shown.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

}
