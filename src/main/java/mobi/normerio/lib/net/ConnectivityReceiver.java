/*
 * Broadcast receiver that counts network reconnections in the shared changeCount, which other code
 * compares with an earlier snapshot to spot a network switch. A connected event is counted when
 * its network type differs from the last counted one or when 5 seconds have passed. A disconnected
 * event only forgets the last type, so a reconnection is counted even inside the 5-second window.
 * A missing manager or active network is ignored, and exceptions are swallowed.
 */
package mobi.normerio.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * volatile because other threads read it; only onReceive changes it.
     */
    public static volatile int changeCount = 0;
    private static long lastChangeTime = 0;
    private static int lastNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return;
            }
            Boolean isConnected = Boolean.valueOf(networkInfo.isConnected());
            if (isConnected.booleanValue()) {
                long currentTimeMillis = System.currentTimeMillis() - lastChangeTime;
                // ignore repeated events for the same network type within 5 seconds
                if (lastNetworkType == networkInfo.getType() && currentTimeMillis < 5000) {
                    return;
                }
                lastChangeTime = System.currentTimeMillis();
                changeCount++;
                lastNetworkType = networkInfo.getType();
                return;
            }
            lastNetworkType = -1;
        } catch (Exception e) {
        }
    }
}
