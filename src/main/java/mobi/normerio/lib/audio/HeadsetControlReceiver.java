package mobi.normerio.lib.audio;

import android.media.AudioManager;

/**
 * Headset routing of a call, put back when the call ends.
 */
public final class HeadsetControlReceiver {

    private HeadsetControlReceiver() {
    }

    public static void reset(AudioManager am) {
        // Nothing happens unless SCO is on. SCO is stopped before the flag is cleared.
        if (am != null && am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
    }
}
