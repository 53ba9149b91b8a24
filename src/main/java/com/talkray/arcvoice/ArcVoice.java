package com.talkray.arcvoice;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import com.talkray.arcvoice.client.ClientApp;
import com.talkray.arcvoice.client.ClientEvents;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.audio.AudioVolumeManager;
import mobi.normerio.lib.im.AudioPlaybackManager;
import mobi.normerio.lib.im.AudioUploadTask;
import mobi.normerio.lib.im.ChatMessage;
import mobi.normerio.lib.im.MediaUploadTask;
import mobi.normerio.lib.im.PendingMessage;
import mobi.normerio.lib.im.UrlDownloadTask;
import mobi.normerio.lib.im.VoiceRecordingManager;
import mobi.normerio.lib.net.ConnectivityReceiver;
import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.serverproxy.ProxyService;
import mobi.normerio.lib.session.AudioSessionManager;
import mobi.normerio.lib.session.SessionRequest;
import mobi.normerio.lib.system.BackgroundExecutor;

/**
 * The voice library's entry points: start it for a user, record, upload, download and play voice
 * messages, send them as chat, and make calls.
 */
public final class ArcVoice {
    /**
     * Both the first delay and the gap between checks: 120 seconds, two minutes.
     */
    private static final long CONNECTIVITY_CHECK_SECONDS = 120;
    /**
     * Created by the first register only; marks that the receiver and the check are set up.
     */
    private static ScheduledExecutorService connectivityCheck;

    private ArcVoice() {
    }

    /**
     * Recording and playback results.
     */
    public interface AudioRecorderHandler {
        void onAudioRecordingStartSuccess(String path);

        void onAudioRecordingFailed(String path, int error);

        void onAudioPlaybackFinished(String path, boolean playedFully);

        void onAudioPlaybackFailed(String path, int error);
    }

    /**
     * Results of uploads, downloads, chat and calls; override what is needed.
     */
    public static class Listener {
        public void onRegistered() {
        }

        public void onUploadFinished(String url, String path) {
        }

        public void onUploadFailed(String path, int error) {
        }

        public void onDownloadFinished(String url, String path) {
        }

        public void onDownloadFailed(String url, String path, int error) {
        }

        public void onMediaReceived(ChatMessage message, String path) {
        }

        public void onMediaDownloadFailed(int error) {
        }

        public void onMessageSent(ChatMessage message) {
        }

        public void onChatroomJoined(String chatroomId) {
        }

        public void onChatroomJoinFailed() {
        }

        public void onChatroomLeft(String chatroomId) {
        }

        public void onSessionStarted() {
        }

        public void onSessionEnded() {
        }

        public void onSessionMembers(List members) {
        }
    }

    /**
     * Starts the library for the game's user: the control link to the server (kept up by
     * ProxyService, checked every two minutes and after network changes) and the call audio.
     */
    public static synchronized void register(Context context, String userId, Listener listener) {
        // Only the application context is kept, not the caller's activity.
        Context app = context.getApplicationContext();
        // A two-letter locale country is lowercased ("GB" gives "gb"); any other length, as with a
        // language-only locale, gives "us".
        CountryNumber own = new CountryNumber(Locale.getDefault().getCountry().length() == 2
                ? Locale.getDefault().getCountry().toLowerCase(Locale.US) : "us", userId);
        ClientApp.INSTANCE.init(app, own, userId);
        // Each register replaces the listener; a null one becomes a listener that does nothing.
        ClientEvents.INSTANCE.setListener(listener);
        AudioVolumeManager.getInstance().init(app);
        AudioSessionManager.INSTANCE.setAudioManager((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        ServerConnection.getInstance().setPhone(own);
        // the first use of ProxyService starts the connection loop
        ProxyService.INSTANCE.logStatus();
        // Later register calls redo the set-up above but register the receiver and schedule the
        // check only once; synchronized stops two threads from both doing it.
        if (connectivityCheck == null) {
            app.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            connectivityCheck = Executors.newSingleThreadScheduledExecutor();
            // Fixed delay: the next check starts 120 seconds after the last one ends, so slow
            // checks never pile up.
            connectivityCheck.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    ProxyService.INSTANCE.logStatus();
                }
            }, CONNECTIVITY_CHECK_SECONDS, CONNECTIVITY_CHECK_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Records iLBC frames to the first file and 16 kHz PCM to the second.
     */
    public static void startRecording(String path, String pcmPath, AudioRecorderHandler handler) {
        VoiceRecordingManager.startRecording(path, pcmPath, handler);
    }

    public static void stopRecording() {
        VoiceRecordingManager.stopRecording();
    }

    /**
     * Uploads a recording of at most 30 seconds; the result reaches the listener.
     */
    public static void upload(String path) {
        // Returns at once; the upload runs on BackgroundExecutor.
        BackgroundExecutor.execute(new AudioUploadTask(path));
    }

    public static void download(String url, String path) {
        BackgroundExecutor.execute(new UrlDownloadTask(url, path));
    }

    public static void play(String path, AudioRecorderHandler handler) {
        AudioPlaybackManager.playAudio(path, handler);
    }

    public static void stopPlayback() {
        AudioPlaybackManager.stopPlayback();
    }

    public static void setVolume(double volume) {
        AudioPlaybackManager.setVolume(volume);
    }

    /**
     * Uploads the recording and sends it as an audio chat message to the user; onMessageSent
     * follows the server's acknowledgement.
     */
    public static void sendVoiceMessage(String userId, String path) {
        ChatMessage chat = new ChatMessage(false);
        // nextInt(bound) gives 0 to Integer.MAX_VALUE - 1, so the id is never negative.
        chat.message.getChatMessage().msgId = new Random().nextInt(Integer.MAX_VALUE);
        chat.message.setPhone(ClientApp.INSTANCE.getOwnNumber());
        // The recipient is given the sender's own country code with the userId handed in.
        chat.message.getChatMessage().attachments = new CountryNumber[]{
                new CountryNumber(ClientApp.INSTANCE.getOwnNumber().countryCode, userId)};
        chat.message.getChatMessage().status = 10;
        // Length in seconds of the recorded file.
        chat.message.getChatMessage().length = VoiceRecordingManager.getDurationSeconds(new java.io.File(path));
        chat.mediaPath = path;
        BackgroundExecutor.execute(new MediaUploadTask(new PendingMessage(chat)));
    }

    /**
     * Asks the server for a call with the recipient (a user or a chatroom) and starts it: 1 when
     * started, 2 when refused, 3 when the server did not answer. Blocks until the answer.
     */
    public static int startCall(String recipient) {
        SessionRequest request = new SessionRequest();
        int result = request.requestSession(recipient);
        // Audio starts only on 1; 2 and 3 return without a session.
        if (result == 1) {
            AudioSessionManager.INSTANCE.startSession(request.getSessionId(), request.getHost(),
                    request.getDestPort(), false, true);
        }
        return result;
    }

    public static void endCall() {
        AudioSessionManager.INSTANCE.endCurrentSession();
    }

    public static void setMuted(boolean muted) {
        if (muted) {
            AudioSessionManager.INSTANCE.muteMicrophone();
        } else {
            AudioSessionManager.INSTANCE.unmuteMicrophone();
        }
    }

    public static void setSpeaker(boolean on) {
        if (on) {
            AudioSessionManager.INSTANCE.enableSpeakerMode();
        } else {
            AudioSessionManager.INSTANCE.disableSpeakerMode();
        }
    }
}
