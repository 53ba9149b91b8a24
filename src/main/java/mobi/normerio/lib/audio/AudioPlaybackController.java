/*
 * Requests transient audio focus on the voice call stream when a call starts, and abandons it when
 * the call ends.
 */
package mobi.normerio.lib.audio;

import android.media.AudioManager;

/**
 * Audio focus for the length of a call.
 */
public final class AudioPlaybackController {
    /**
     * Start and stop share one listener, so abandoning releases the same request that start made;
     * focus changes are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private AudioPlaybackController() {
    }

    public static void start(AudioManager am) {
        if (am != null) {
            am.requestAudioFocus(FOCUS, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public static void stop(AudioManager am) {
        if (am != null) {
            am.abandonAudioFocus(FOCUS);
        }
    }
}
