/*
 * Drives the ArcVoice library end to end under Robolectric against a local VoiceServer. Voice
 * messages are recorded from a synthetic microphone, then uploaded, downloaded and played. Chat
 * messages are exchanged with a second user who connects over the library's own socket transport,
 * and a call runs through the server's UDP relay. Each test registers user 1001 in setUp and waits
 * for the server to see the register request, so every test starts logged in. Library callbacks
 * arrive on other threads and are turned into short strings in events, and tests wait on those
 * strings through awaitEvent rather than on fixed delays.
 */
package com.talkray.arcvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.talkray.arcvoice.client.ClientApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import mobi.normerio.lib.audio.AudioVolumeManager;
import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.im.ChatMessage;
import mobi.normerio.lib.log.TagLogger;
import mobi.normerio.lib.net.transport.ProtoBufSocketTransport;
import mobi.normerio.lib.net.transport.SecondaryCipher;
import mobi.normerio.lib.session.AudioSessionManager;
import mobi.normerio.lib.wire.data.P2pControlPacket;
import mobi.normerio.lib.wire.data.SessionInfoPacket;
import mobi.normerio.lib.wire.data.WirePacket;
import mobi.raltetec.wire.control.ControlProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import stubs.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class ArcVoiceTest {
    /** One server for the class: the library's upload URL pool outlives a test. */
    private static VoiceServer server;
    private Application app;
    /**
     * Written from library callback threads and read by the test thread, hence the synchronized
     * list; awaitEvent matches whole strings such as "played true" or "upload failed " followed by
     * an error code.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by onUploadFinished on a callback thread and read afterwards by the test thread, hence
     * volatile.
     */
    private volatile String lastUrl;

    /**
     * Shared by the recording and playback calls; each callback only appends an event, so tests
     * learn of outcomes from events alone.
     */
    private final ArcVoice.AudioRecorderHandler handler = new ArcVoice.AudioRecorderHandler() {
        @Override
        public void onAudioRecordingStartSuccess(String path) {
            events.add("recording");
        }

        @Override
        public void onAudioRecordingFailed(String path, int error) {
            events.add("recording failed " + error);
        }

        @Override
        public void onAudioPlaybackFinished(String path, boolean playedFully) {
            events.add("played " + playedFully);
        }

        @Override
        public void onAudioPlaybackFailed(String path, int error) {
            events.add("playback failed " + error);
        }
    };

    /** The microphone hears a 440 Hz tone, in real time; the game's voice tests use it too. */
    public static void hearTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Sample t of a 440 Hz sine at an 8000 Hz rate, with amplitude 8000 of the
                    // 32767 short range; t keeps counting across reads, so the wave has no jumps
                    // between buffers.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 8000.0));
                }
                try {
                    // Paces the reads in real time at 8 samples per millisecond: a 160-sample read
                    // sleeps 20 ms, so a recording of N ms holds about N ms of audio.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so a recorder thread that is being stopped
                    // still sees it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Created once and kept in the static field, while install runs before every test.
        if (server == null) {
            server = new VoiceServer();
        }
        server.install();
        app = RuntimeEnvironment.getApplication();
        hearTone();
        // as the game registers its user
        ArcVoice.register(app, "1001", new ArcVoice.Listener() {
            @Override
            public void onUploadFinished(String url, String path) {
                lastUrl = url;
                events.add("uploaded");
            }

            @Override
            public void onUploadFailed(String path, int error) {
                events.add("upload failed " + error);
            }

            @Override
            public void onDownloadFinished(String url, String path) {
                events.add("downloaded");
            }

            @Override
            public void onDownloadFailed(String url, String path, int error) {
                events.add("download failed " + error);
            }

            @Override
            public void onMediaReceived(ChatMessage message, String path) {
                events.add("received " + new File(path).length());
            }

            @Override
            public void onMessageSent(ChatMessage message) {
                events.add("sent " + message.message.getMsgId());
            }

            @Override
            public void onSessionStarted() {
                events.add("call started");
            }

            @Override
            public void onSessionEnded() {
                events.add("call ended");
            }

            @Override
            public void onSessionMembers(List members) {
                events.add("members " + members.size());
            }
        });
        // Blocks until the server has received a register request, so no test starts before the
        // client has logged in.
        assertNotNull(server.await(ControlProto.ProtoBufMessage::hasRegisterReqM));
    }

    @After
    public void tearDown() throws Exception {
        // Drops the source set during the test, including the failing one from the call test.
        ShadowAudioRecord.clearSource();
    }

    private void awaitEvent(String event) throws InterruptedException {
        // Waits through the shared idleUntil helper until the exact string is in events. Earlier
        // entries count too, so a test clears events before waiting again for a string it has
        // already seen.
        idleUntil(() -> events.contains(event));
    }

    private File record(String name, long millis) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The second path receives the same audio as PCM, next to the encoded file.
        ArcVoice.startRecording(file.getPath(), file.getPath() + ".pcm", handler);
        // Recording starts asynchronously; the sleep begins only after the start callback has
        // fired, so millis is the recorded length.
        awaitEvent("recording");
        Thread.sleep(millis);
        ArcVoice.stopRecording();
        return file;
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedDownloadedAndPlayed() throws Exception {
        File recording = record("voice.ilbc", 600);
        // The encoded file is a run of 38-byte frames, so its length divided by 38 is the frame
        // count that the PCM size is checked against below.
        long frames = recording.length() / 38;
        assertTrue(frames > 10);
        assertEquals(0, recording.length() % 38);
        // the payload is the same audio as 16 kHz PCM: 320 samples of 2 bytes per frame
        assertEquals(frames * 640, new File(recording.getPath() + ".pcm").length());

        ArcVoice.upload(recording.getPath());
        awaitEvent("uploaded");
        // lastUrl was set by onUploadFinished before "uploaded" was added, so it names the stored
        // object.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), server.getObject(lastUrl));

        File copy = new File(app.getCacheDir(), "copy.ilbc");
        ArcVoice.download(lastUrl, copy.getPath());
        awaitEvent("downloaded");
        assertArrayEquals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(copy.toPath()));

        ArcVoice.play(copy.getPath(), handler);
        awaitEvent("played true");

        // an empty recording plays to its end at once
        File empty = new File(app.getCacheDir(), "empty.ilbc");
        empty.createNewFile();
        // "played true" is already in events from the first playback; without clearing, the wait
        // would return at once.
        events.clear();
        ArcVoice.play(empty.getPath(), handler);
        awaitEvent("played true");
    }

    @Test
    public void tooLongUploadsMissingDownloadsAndASecondRecordingAreRefused() throws Exception {
        File tooLong = new File(app.getCacheDir(), "long.ilbc");
        try (FileOutputStream out = new FileOutputStream(tooLong)) {
            // 38 * 50 * 31 = 58900 bytes, or 1550 frames. At 320 samples of 16 kHz per frame each
            // frame is 20 ms, so the file holds 31 s of audio, which the upload refuses.
            out.write(new byte[38 * 50 * 31]);
        }
        ArcVoice.upload(tooLong.getPath());
        awaitEvent("upload failed " + ArcError.AUDIO_MESSAGE_TOO_LARGE);

        // A URL in the server's store for a key that was never put, so the download finds nothing.
        ArcVoice.download(server.storeUrl("missing"), new File(app.getCacheDir(), "missing").getPath());
        awaitEvent("download failed " + ArcError.DOWNLOAD_FAILURE);

        File path = new File(app.getCacheDir(), "twice.ilbc");
        // A recorder built directly rather than through ArcVoice, so the second start reaches the
        // same instance while it is recording.
        AudioRecorder recorder = new AudioRecorder(path.getPath(), path.getPath() + ".pcm", handler);
        recorder.startRecording();
        recorder.startRecording();
        awaitEvent("recording failed " + ArcError.AUDIO_MESSAGE_ALREADY_RECORDING);
        // Ends the recording that the first start began.
        recorder.stopRecording();
    }

    /** A second user on the control server, through the library's own transport. */
    private ProtoBufSocketTransport peer(String number) throws Exception {
        // The control server's port comes from the voice.server.port system property.
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("voice.server.port")));
        ProtoBufSocketTransport transport = new ProtoBufSocketTransport(socket, new TagLogger("peer"), 10000);
        transport.setupStreams(true);
        transport.writeMessage(ControlProto.ProtoBufMessage.newBuilder().setRegisterReqM(ControlProto.LoginRequest
                .newBuilder().setMyNumber(phone(number)).build()).build());
        // The register response must be the first message the peer reads.
        assertTrue(transport.readMessage().hasRegisterRespS());
        return transport;
    }

    /** The peer's next message of a kind, skipping the others (a read times out after 10 s). */
    private static ControlProto.ProtoBufMessage next(ProtoBufSocketTransport peer,
            Predicate<ControlProto.ProtoBufMessage> kind) throws Exception {
        // Makes up to three rounds, and each round reads until readMessage returns null, skipping
        // messages of other kinds; the method fails only after three null reads without a match.
        for (int i = 0; i < 3; i++) {
            ControlProto.ProtoBufMessage msg;
            while ((msg = peer.readMessage()) != null) {
                if (kind.test(msg)) {
                    return msg;
                }
            }
        }
        throw new AssertionError("nothing arrived");
    }

    private static ControlProto.PhoneNumberRequest phone(String number) {
        // Takes the country code from the app's own number, so the peer and the app share one
        // country.
        return ControlProto.PhoneNumberRequest.newBuilder()
                .setCountryCode(ClientApp.INSTANCE.getOwnNumber().countryCode).setPhoneNumber(number).build();
    }

    @Test
    public void voiceChatMessagesGoBothWays() throws Exception {
        ProtoBufSocketTransport peer = peer("2002");
        File recording = record("chat.ilbc", 300);
        // Addressed by phone number only; the peer must then receive a chat message whose url
        // holds the uploaded recording.
        ArcVoice.sendVoiceMessage("2002", recording.getPath());
        ControlProto.ChatMessage chat = next(peer, ControlProto.ProtoBufMessage::hasChatMessage).getChatMessage();
        assertEquals(10, chat.getMediaType());
        assertArrayEquals(Files.readAllBytes(recording.toPath()), server.getObject(chat.getUrl()));
        // The sent callback carries the same message id that the peer received.
        awaitEvent("sent " + chat.getMsgId());

        // the peer's voice message: the preview is downloaded and handed to the game
        server.putObject("from-peer", new byte[38 * 25]);
        peer.writeMessage(ControlProto.ProtoBufMessage.newBuilder().setChatMessage(ControlProto.ChatMessage.newBuilder()
                .setMsgId(77).setFrom(phone("2002")).addTo(phone("1001")).setMediaType(10)
                .setPreviewUrl(server.storeUrl("from-peer")).setUrl(server.storeUrl("from-peer")).build()).build());
        // The event carries the size of the file saved for the received message: 38 * 25 = 950
        // bytes, the whole stored object.
        awaitEvent("received " + 38 * 25);

        // a message to several users is only acknowledged to its sender
        peer.writeMessage(ControlProto.ProtoBufMessage.newBuilder().setChatMessage(ControlProto.ChatMessage.newBuilder()
                .setMsgId(78).setFrom(phone("2002")).addTo(phone("1001")).addTo(phone("3003")).build()).build());
        ControlProto.ChatDeliveryAck receipt = next(peer, ControlProto.ProtoBufMessage::hasChatMessageAck).getChatMessageAck();
        assertEquals(78, receipt.getMsgId());
        // The receipt names the app's user, 1001, as its sender.
        assertEquals("1001", receipt.getFrom().getPhoneNumber());
        peer.shutDown();
    }

    @Test
    public void aCallRunsOverTheRelay() throws Exception {
        // startCall returns 1 for a call it has begun; the session callback follows
        // asynchronously.
        assertEquals(1, ArcVoice.startCall("room-1"));
        awaitEvent("call started");
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ArcVoice.setSpeaker(true);
        assertTrue(audioManager.isSpeakerphoneOn());
        // the stand-in numbers its sessions from 100, in the order asked
        int session = 99 + (int) server.received().stream().filter(ControlProto.ProtoBufMessage::hasSessionReqM).count();
        // Waits until the client has joined the relay session before checking the members
        // callback.
        idleUntil(() -> !server.members(session).isEmpty());
        awaitEvent("members 1");

        // a second member joins and hears the call
        DatagramSocket other = new DatagramSocket();
        // Each receive below fails the test with a timeout after 5 s without a packet.
        other.setSoTimeout(5000);
        // The join is a heartbeat envelope naming user 2002, encoded with the library's
        // SecondaryCipher and wrapped in a session-info packet for the session found above.
        byte[] join = SecondaryCipher.INSTANCE.encodeBytes(ControlProto.Envelope.newBuilder()
                .setHeartbeat(ControlProto.HeartbeatRequest.newBuilder().setClientId(phone("2002")).build()).build().toByteArray());
        WirePacket joinPacket = new SessionInfoPacket(session, join);
        InetSocketAddress relay = new InetSocketAddress("127.0.0.1", server.relayPort());
        other.send(new DatagramPacket(joinPacket.getData(), joinPacket.getTotalSize(), relay));
        byte[] buffer = new byte[2000];
        DatagramPacket heard = new DatagramPacket(buffer, buffer.length);
        // Skips other packets until an iLBC audio packet arrives, which shows the relay forwards
        // the app's audio to the new member.
        do {
            other.receive(heard);
        } while (!WirePacket.isDataAudioIlbc(heard.getData()));
        awaitEvent("members 2");

        // a peer's sequence number past 32767, and a packet cut short, leave the call going
        WirePacket wrapped = new P2pControlPacket(session, WirePacket.PacketType.DATA_AUDIO_ILBC, (short) 40000, new byte[38], 0, (short) 38);
        other.send(new DatagramPacket(wrapped.getData(), wrapped.getTotalSize(), relay));
        // The same packet, cut to its first 8 bytes.
        other.send(new DatagramPacket(wrapped.getData(), 8, relay));

        // in a phone call, the recorded sound is replaced by the in-call frames
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        byte[] inCall = new byte[38];
        // One 38-byte frame from the in-call stream, to compare the relayed frames against.
        AudioVolumeManager.getInstance().openStream().read(inCall);
        boolean replaced = false;
        // Checks up to 200 received packets; each frame is taken from byte 10 of the packet, and
        // only audio packets count.
        for (int i = 0; i < 200 && !replaced; i++) {
            other.receive(heard);
            byte[] payload = new byte[38];
            System.arraycopy(heard.getData(), 10, payload, 0, 38);
            replaced = WirePacket.isDataAudioIlbc(heard.getData()) && Arrays.equals(inCall, payload);
        }
        assertTrue(replaced);

        ArcVoice.endCall();
        awaitEvent("call ended");
        // Waits until the relay has dropped the app's own phone from the session.
        idleUntil(() -> !server.members(session).contains(ClientApp.INSTANCE.getPhone().toString()));
        other.close();

        // a call that stops on a microphone error is ended with the audio mode restored
        events.clear();
        // A fresh call on another room after the first has ended.
        assertEquals(1, ArcVoice.startCall("room-2"));
        awaitEvent("call started");
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        // Every microphone read now throws, which must stop the session without any call from the
        // test.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                throw new IllegalStateException("microphone taken");
            }
        });
        // The session stops without endCall; endCall is still needed to get the "call ended" event
        // and the normal audio mode.
        idleUntil(() -> !AudioSessionManager.INSTANCE.isSessionActive());
        ArcVoice.endCall();
        awaitEvent("call ended");
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }
}
