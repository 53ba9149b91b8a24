/*
 * Reports each call's figures to the control server as one event when the call ends. onCallStarted
 * records the start time, and onCallEnded measures the duration from it.
 */
package com.talkray.arcvoice.utils;

import mobi.normerio.lib.net.ServerConnection;

/**
 * Reports each call's figures to the control server as an event.
 */
public enum CallTracker {
    INSTANCE;

    static final int EVENT_CALL_ENDED = 30;

    private volatile long startedAt;

    public void onCallStarted() {
        startedAt = System.currentTimeMillis();
    }

    /**
     * Sent only when telemetry is enabled for the call.
     */
    public void onCallEnded(boolean peer, int expectedPeers, int maxActiveCount, int controlCount,
                            String callStatus, String unstable, int duplicateCount, int voiceCodec,
                            boolean p2pCall, int networkChanges, String playerError, String recorderError,
                            boolean telemetryEnabled) {
        if (!telemetryEnabled) {
            return;
        }
        // Whole seconds, truncated. For example, a start at 1,000,000 ms and an end at 1,065,400
        // ms gives 65. Without an earlier onCallStarted, startedAt is 0 and the value counts from
        // the epoch.
        long seconds = (System.currentTimeMillis() - startedAt) / 1000;
        String report = "duration=" + seconds + ";peer=" + peer + ";expectedPeers=" + expectedPeers
                + ";maxActive=" + maxActiveCount + ";control=" + controlCount + ";status=" + callStatus
                + ";unstable=" + unstable + ";duplicates=" + duplicateCount + ";codec=" + voiceCodec
                + ";p2p=" + p2pCall + ";networkChanges=" + networkChanges + ";player=" + playerError
                + ";recorder=" + recorderError;
        // The seconds go both as the numeric argument and inside the report string.
        ServerConnection.getInstance().sendControlCommand(EVENT_CALL_ENDED, (int) seconds, report);
    }
}
