/*
 * Handles push broadcasts: for the extra-data notification action, it logs the string extra named
 * "extra" and shows it in a long toast.
 */
package com.brimemex.flzj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class PushExtraNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PERFECT_PUSH", "[" + context.getPackageName() + "] PushExtraNotifyReceiver onReceive()");
        // The action must equal the application's package name plus this fixed suffix; any other
        // action is ignored.
        if(TextUtils.equals(context.getApplicationContext().getPackageName() + ".intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA", intent.getAction())){
            //收到透传数据
            if(!TextUtils.isEmpty(intent.getStringExtra("extra"))){
                Log.e("PERFECT_PUSH", "[" + context.getPackageName() + "] PushExtraNotifyReceiver Received Extra Data: " + intent.getStringExtra("extra"));
                Toast.makeText(context, "Received Push Extra Data: " + intent.getStringExtra("extra"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
