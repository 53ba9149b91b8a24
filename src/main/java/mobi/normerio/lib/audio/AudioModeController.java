/*
 * Switches the audio manager into communication mode for a call, then restores the mode that was
 * in effect before.
 */
package mobi.normerio.lib.audio;

import android.media.AudioManager;

/**
 * Audio mode of a call: set for the call's stream, then put back.
 */
public final class AudioModeController {
    private static AudioManager audioManager;
    private static int savedMode = AudioManager.MODE_NORMAL;

    private AudioModeController() {
    }

    public static synchronized void apply(AudioManager am, int streamType) {
        if (am == null) {
            return;
        }
        audioManager = am;
        // The mode is saved before switching so that reset can put it back; a second apply without
        // a reset in between saves the communication mode itself.
        savedMode = am.getMode();
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public static synchronized void reset() {
        if (audioManager != null) {
            audioManager.setMode(savedMode);
            // Clearing the manager makes any further reset do nothing until the next apply.
            audioManager = null;
        }
    }
}
