/*
 * Receives Firebase Cloud Messaging callbacks. Messages that arrive while the app is in the
 * foreground are only logged. Each newly issued registration token is logged and stored through
 * BindHintPrefs.saveFcmToken. A null token is logged as an error and nothing is stored.
 */
package com.tortatix.pwrdsdk_lib.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;

public class FMPushService extends FirebaseMessagingService {

    public static final String TAG = "---FMPushService---";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info(TAG + "App in the foreground when receiving push");
    }

    @Override
    public void onNewToken(String token) {
        if(token != null) {
            Logger.info(TAG + token);
            BindHintPrefs.saveFcmToken(this, token);
        } else {
            Logger.error(TAG + "Firebase token is null" );
        }
    }
}
