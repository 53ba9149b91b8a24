package com.talkray.arcvoice.utils;

import mobi.normerio.lib.net.ServerConnection;

/**
 * Reports the speaker setting of a call to the control server as an event.
 */
public enum Telemetry {
    INSTANCE;

    static final int EVENT_SPEAKER = 31;

    public void reportSpeaker(boolean speakerOn) {
        // The setting goes as the number: 1 for on, 0 for off.
        ServerConnection.getInstance().sendControlCommand(EVENT_SPEAKER, speakerOn ? 1 : 0, "speaker");
    }
}
