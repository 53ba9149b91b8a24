package com.talkray.arcvoice;

/**
 * Error codes handed to the handlers and listeners of ArcVoice.
 */
public final class ArcError {
    /**
     * Codes start at 1, so 0 is never an error.
     */
    public static final int INVALID_FILE = 1;
    public static final int INVALID_URL = 2;
    public static final int UPLOAD_FAILURE = 3;
    public static final int DOWNLOAD_FAILURE = 4;
    public static final int AUDIO_MESSAGE_TOO_LARGE = 5;
    public static final int AUDIO_MESSAGE_ALREADY_RECORDING = 6;
    public static final int RECORDING_PLAYBACK_FAILURE = 7;

    private ArcError() {
    }
}
