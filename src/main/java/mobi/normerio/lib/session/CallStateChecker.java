/*
 * Reports whether telephony is in any state other than idle, using a TelephonyManager taken from
 * ClientApp's context each time an instance is created.
 */
package mobi.normerio.lib.session;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.talkray.arcvoice.client.ClientApp;

public final class CallStateChecker {
    
    private TelephonyManager telephonyManager = (TelephonyManager)ClientApp.INSTANCE.context.
            getSystemService(Context.TELEPHONY_SERVICE);

    public CallStateChecker() {
    }

    public boolean isInCall() {
       return telephonyManager.getCallState()!= TelephonyManager.CALL_STATE_IDLE;
    }

}
