/*
 * Enum singleton running at most one call session at a time over a shared AudioManager.
 * startSession saves the current mode, ringer mode, speaker state and music volume, switches to
 * call mode, starts a CallSession on its own single-thread executor and notifies ClientApp.
 * endSession stops that task, waits up to two seconds, resets the audio controllers and restores
 * the saved settings. setAudioManager must be called first, because the start and end paths use
 * audioManager without the null checks that the speaker, mute and volume helpers make.
 */
package mobi.normerio.lib.session;

import android.media.AudioManager;
import android.os.Build;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.talkray.arcvoice.client.ClientApp;
import com.talkray.arcvoice.utils.Telemetry;
import mobi.normerio.lib.audio.AudioModeController;
import mobi.normerio.lib.audio.AudioPlaybackController;
import mobi.normerio.lib.audio.AudioVolumeManager;
import mobi.normerio.lib.audio.HeadsetControlReceiver;
import mobi.raltetec.wire.control.ControlProto;

/**
 * One instance per application.  This manages the answering and stopping of sessions.
 */


  public enum AudioSessionManager {
    INSTANCE;

    private int sessionId;
    private CallSession sessionTask;
    private ExecutorService executor;

    private int savedMode;
    private int savedRingerMode;
    private boolean savedSpeakerOn;
    private volatile int savedVolume;

    private volatile AudioManager audioManager=null;
    private boolean routingOverride = false;

    private volatile boolean speakerOn = false;

    /**
     * The result is used both as the AudioManager mode in setAudioModeForCall and as the stream
     * type passed to AudioModeController.apply.
     */
    public static int getStreamType() {
        if (Build.VERSION.SDK_INT >= 11) { // HONEYCOMB
            return 3;
        } else {
            return 2;
        }
    }

    public void setAudioManager(AudioManager am) {
        audioManager =am;
    }

    /**
     * Must run before any call-time change so that the restore brings back the pre-call values;
     * restoreAudioState reapplies mode, ringer mode and speakerphone, but not savedVolume.
     */
    private void saveAudioState() {
        savedMode = audioManager.getMode();
        savedRingerMode = audioManager.getRingerMode();
        savedSpeakerOn = audioManager.isSpeakerphoneOn();
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void restoreAudioState() {
        audioManager.setSpeakerphoneOn(savedSpeakerOn);
        audioManager.setMode(savedMode);
        audioManager.setRingerMode(savedRingerMode);
    }

    public void startSession(int sid, String callerAddr, int callerPort, boolean speakerOn,boolean allowDirect) {
        // Only a running task blocks a new start; a finished task still held in sessionTask is
        // simply replaced.
        if (isSessionActive()) {
            return;
        }
        saveAudioState();

        this.speakerOn = speakerOn;

        if (!this.speakerOn) {
            AudioVolumeManager.getInstance().checkRingVolume();
        }

        this.sessionId = sid;

        setAudioModeForCall();
        // routeAudio turns the speakerphone off here regardless of the speakerOn argument, which
        // reaches the call through the CallSession constructor instead.
        routeAudio();
        AudioModeController.apply(audioManager,AudioSessionManager.getStreamType());

        audioManager.setMicrophoneMute(false);
        sessionTask = new CallSession(sid, callerAddr, callerPort, this.speakerOn, allowDirect);
        executor = Executors.newSingleThreadExecutor();
        executor.execute(sessionTask);
        ClientApp.INSTANCE.onSessionStarted();

        AudioPlaybackController.start(audioManager);
    }

    public void endCurrentSession()
    {
        // Either branch ends with ClientApp.onSessionEnded, so listeners are told even when no
        // session exists.
        if (sessionTask != null)
        {
            endSession(sessionId);
        }
        else
        {
            ClientApp.INSTANCE.onSessionEnded();
        }
    }

    public void endSession(int sid) {
        // sessionId becomes -1 after an end and holds the int default 0 before any start; a
        // mismatched id only notifies ClientApp and leaves the current session running.
        if (this.sessionId == -1) {
            ClientApp.INSTANCE.onSessionEnded();
        } else if (this.sessionId != sid) {
            ClientApp.INSTANCE.onSessionEnded();
        } else {

            AudioPlaybackController.stop(audioManager);
            AudioModeController.reset();
            HeadsetControlReceiver.reset(audioManager);

            // Cleared before the task is stopped, so a repeated endSession for the same id takes
            // the -1 branch.
            sessionId = -1;

            if (sessionTask != null) {
                sessionTask.stop();
                executor.shutdown();
                try {
                    // Waits at most two seconds; on timeout or interruption the teardown
                    // continues, and the task may still be running.
                    executor.awaitTermination(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

            sessionTask = null;

            ClientApp.INSTANCE.onSessionEnded();
            routeAudio();
            // MODE_NORMAL is set first and restoreAudioState then sets the saved mode, so the
            // final mode is the one from before the call.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
            restoreAudioState();
        }
    }

    public boolean isRoutingOverride() {
        return routingOverride;
    }

    public void setRoutingOverride(boolean routingOverride) {
        this.routingOverride = routingOverride;
    }

    public boolean isSessionActive() {
        return sessionTask != null && sessionTask.isRunning();
    }

    public boolean isSpeakerEnabled() {
        return speakerOn;
    }

     public void enableSpeakerMode()
     {
         if(audioManager==null)
             return;

         setSpeakerOn(true);
     }

     public void disableSpeakerMode() {
         if(audioManager==null)
             return;

         setSpeakerOn(false);
     }

    /** Routes the call to the speaker or the earpiece, and tells the session's echo canceller. */
    private void setSpeakerOn(boolean on) {
        speakerOn = on;
        audioManager.setSpeakerphoneOn(on);
        if (sessionTask != null) {
            sessionTask.setSpeakerMode(on);
        }
    }

    public void refreshStreamVolume()
    {
        if(audioManager==null)
            return;
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Re-applies the current music volume with no flags, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }

    private void setAudioModeForCall() {
        if(audioManager==null)
            return;
        // Reset to MODE_NORMAL first, then switch to the call mode
        audioManager.setMode(0);
        audioManager.setMode(getStreamType());
    }

    private void routeAudio() {
        if(audioManager==null)
             return;

        audioManager.setSpeakerphoneOn(false);
        refreshStreamVolume();
        // Reads the speakerphone state back from the device rather than assuming false, and
        // forwards that state to the session.
        boolean spOn = audioManager.isSpeakerphoneOn();
        if (sessionTask != null) {
            sessionTask.setSpeakerMode(spOn);
        }  
    }

    public void muteMicrophone() {
        if(audioManager==null)
            return;        
        audioManager.setMicrophoneMute(true);
        // CallSession.muted is static, so every CallSession instance shares this flag.
        CallSession.muted = true;
    }

    public void unmuteMicrophone() {
        if(audioManager==null)
            return;
        audioManager.setMicrophoneMute(false);
        CallSession.muted = false;
    }

    public synchronized void notifyClient(List clientIds, ControlProto.MembersStatus status) {
         ClientApp.INSTANCE.notifyListeners(clientIds, status);
    } 
    public synchronized void shutdown() {
        Telemetry.INSTANCE.reportSpeaker(speakerOn);
        AudioVolumeManager.getInstance().release();
        endCurrentSession();
    }
}
