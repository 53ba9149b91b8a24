package mobi.normerio.lib.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Counts connectivity changes to a connected network.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * changeCount is volatile for readers, while lastNetworkType and lastChangeTime are plain
     * statics written only here.
     */
    public static volatile int changeCount = 0;
    private static int lastNetworkType = -1;
    private static long lastChangeTime = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every Exception is swallowed, so none escapes the broadcast callback.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) return;
            // Only an established connection counts. A network still connecting takes the else
            // branch and clears lastNetworkType.
            Boolean connectedOrConnecting = info.isConnected();
            if (connectedOrConnecting) {
                long msSinceLast = System.currentTimeMillis() - lastChangeTime;
                // Count the change only if this is _not_ the same network type
                // seen again within a short time
                if (lastNetworkType == info.getType() && msSinceLast < 5000) {
                    return;
                }

                // Time is stored only for counted changes. For example, same-type events at 1000
                // ms and 4000 ms after a counted one are both skipped.
                lastChangeTime = System.currentTimeMillis();
                changeCount++;
                lastNetworkType = info.getType();
            } else {
                // No connectivity; the next connection counts as a change even on the same network type
                lastNetworkType = -1;
            }
        } catch (Exception e) {
        }
    }
}
