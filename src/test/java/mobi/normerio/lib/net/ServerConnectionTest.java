/*
 * Runs the voice client against a stub VoiceServer under Robolectric. The tests cover login,
 * keep-alive and reconnection, and chatroom acks arriving as listener events. They also cover
 * relay heartbeats over UDP, the transport cipher's round trip, and message equality and packet
 * sizing. setUp installs the server and registers user 1001 with ArcVoice, whose listener writes
 * each event into a shared list. Waits are sleep loops bounded by an iteration count and followed
 * by an assertion, so a timeout shows up as a failed check rather than a hang.
 */
package mobi.normerio.lib.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.client.ClientApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import mobi.normerio.app.ptt.client.CallHandler;
import mobi.normerio.lib.im.ChatMessage;
import mobi.normerio.lib.net.transport.DecodingInputStream;
import mobi.normerio.lib.net.transport.EncodingOutputStream;
import mobi.normerio.lib.net.transport.PrimaryCipher;
import mobi.normerio.lib.serverproxy.ProxyService;
import mobi.normerio.lib.session.UdpTransport;
import mobi.normerio.lib.wire.control.RoutedMessage;
import mobi.normerio.lib.wire.control.SessionRequest;
import mobi.normerio.lib.wire.data.PacketBuilder;
import mobi.normerio.lib.wire.data.WirePacket;
import mobi.raltetec.wire.control.ControlProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
    private VoiceServer server;
    /**
     * Synchronized because the listener may append from client threads while the test thread polls
     * with contains.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new VoiceServer();
        server.install();
        Application app = RuntimeEnvironment.getApplication();
        // as the game registers its user when the voice library starts
        ArcVoice.register(app, "1001", new ArcVoice.Listener() {
            @Override
            public void onRegistered() {
                events.add("registered");
            }

            @Override
            public void onChatroomJoined(String chatroomId) {
                events.add("joined " + chatroomId);
            }

            @Override
            public void onChatroomJoinFailed() {
                events.add("join failed");
            }

            @Override
            public void onChatroomLeft(String chatroomId) {
                events.add("left " + chatroomId);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Returns the first received message that carries a register request, waiting inside
     * VoiceServer.await.
     */
    private ControlProto.ProtoBufMessage awaitLogin() throws InterruptedException {
        return server.await(ControlProto.ProtoBufMessage::hasRegisterReqM);
    }

    private void awaitEvent(String event) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, then asserts with the whole event list as
        // the failure message.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    @Test
    public void logsInKeepsTheLinkAndReconnectsAfterADrop() throws Exception {
        ControlProto.LoginRequest login = awaitLogin().getRegisterReqM();
        // The login carries the client's own country code, and the registered id 1001 as both
        // phone number and display name.
        String own = ClientApp.INSTANCE.getOwnNumber().countryCode;
        assertEquals(own, login.getMyNumber().getCountryCode());
        assertEquals("1001", login.getMyNumber().getPhoneNumber());
        assertEquals("1001", login.getDisplayName());
        assertEquals("1.13", login.getClientVersion());
        awaitEvent("registered");
        // a heartbeat follows the login, and the server's ack keeps the link
        assertNotNull(server.await(ControlProto.ProtoBufMessage::hasKeepAliveReqM));

        // logins is the number of messages received before the drop. The predicate then accepts
        // only a register request at index logins or later, so it matches a new login and never
        // the first one.
        int logins = server.received().size();
        server.dropConnections();
        assertNotNull(server.await(m -> m.hasRegisterReqM() && server.received().indexOf(m) >= logins));

        // after a network change the next check renews the link once; later checks keep it (the
        // receiver is registered once a process, on an earlier test's application, so it is handed the change here)
        new ConnectivityReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Calls logStatus every 100 ms, up to 100 times (about 10 s), until one more register
        // request arrives; that call is the check that renews the link.
        long before = count(ControlProto.ProtoBufMessage::hasRegisterReqM);
        for (int i = 0; i < 100 && count(ControlProto.ProtoBufMessage::hasRegisterReqM) == before; i++) {
            ProxyService.INSTANCE.logStatus();
            Thread.sleep(100);
        }
        // Two further checks each wait up to 5 s for a new heartbeat. The final count of exactly
        // before + 1 shows they kept the link instead of logging in again.
        for (int check = 0; check < 2; check++) {
            long heartbeats = count(ControlProto.ProtoBufMessage::hasKeepAliveReqM);
            ProxyService.INSTANCE.logStatus();
            for (int i = 0; i < 100 && count(ControlProto.ProtoBufMessage::hasKeepAliveReqM) == heartbeats; i++) {
                Thread.sleep(50);
            }
        }
        assertEquals(before + 1, count(ControlProto.ProtoBufMessage::hasRegisterReqM));
    }

    /**
     * Counts the messages of one kind received so far, by streaming over the list returned by
     * received().
     */
    private long count(Predicate<ControlProto.ProtoBufMessage> kind) {
        return server.received().stream().filter(kind).count();
    }

    @Test
    public void controlMessagesGoOutAndAcksComeBack() throws Exception {
        awaitLogin();
        String own = ClientApp.INSTANCE.getOwnNumber().toString();
        // The probe goes out as an event message with type 20 and string "xy".
        ServerConnection.getInstance().sendProbeA();
        ControlProto.EventMessage probe = server.await(ControlProto.ProtoBufMessage::hasEventM).getEventM();
        assertEquals(20, probe.getEventType());
        assertEquals("xy", probe.getEventString());

        VoiceServer.Client client = null;
        // The server's entry for the own number is polled up to 100 times at 50 ms before any ack
        // is pushed to it.
        for (int i = 0; i < 100 && client == null; i++) {
            client = server.client(own);
            Thread.sleep(50);
        }
        // An invite ack with currentState 0 produces "joined" plus the room id; with -1 it
        // produces "join failed"; a leave ack produces "left" plus the room id.
        client.send(ControlProto.ProtoBufMessage.newBuilder().setChatroomInviteAckS(ControlProto.ChatroomInviteAck
                .newBuilder().setMsgId(1).setChatroomId("room-1").setCurrentState(0).build()).build());
        awaitEvent("joined room-1");
        client.send(ControlProto.ProtoBufMessage.newBuilder().setChatroomInviteAckS(ControlProto.ChatroomInviteAck
                .newBuilder().setMsgId(2).setChatroomId("room-2").setCurrentState(-1).build()).build());
        awaitEvent("join failed");
        client.send(ControlProto.ProtoBufMessage.newBuilder().setChatroomLeaveAckS(ControlProto.ChatroomLeaveAck
                .newBuilder().setMsgId(3).setChatroomId("room-1").build()).build());
        awaitEvent("left room-1");
    }

    @Test
    public void heartbeatsAndHangupsReachTheRelay() throws Exception {
        awaitLogin();
        // The session id returned here is the key for the relay's member list; the server also
        // receives a session request naming the chatroom.
        int session = new CallHandler().sendRequest(
                new SessionRequest(ClientApp.INSTANCE.getCountryNumber(), "room-1")).getSessionId();
        assertEquals("room-1", server.await(ControlProto.ProtoBufMessage::hasSessionReqM).getSessionReqM().getChatroomId());
        // The UDP transport is pointed at the stub's relay port and its socket opened before any
        // heartbeat is sent.
        UdpTransport.INSTANCE.connect("127.0.0.1", server.relayPort());
        UdpTransport.INSTANCE.openSocket();
        HeartbeatSender sender = new HeartbeatSender();
        // A heartbeat adds the own phone number to the session's members and a hangup removes it;
        // each change is polled up to 100 times at 20 ms.
        sender.sendHeartbeat(session, true);
        String own = ClientApp.INSTANCE.getPhone().toString();
        for (int i = 0; i < 100 && server.members(session).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(own), server.members(session));
        sender.sendHangup(session);
        for (int i = 0; i < 100 && !server.members(session).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.members(session).isEmpty());
        UdpTransport.INSTANCE.close();
    }

    @Test
    public void theCipherRoundTripsThroughTheStreams() throws Exception {
        ControlProto.ProtoBufMessage msg = ControlProto.ProtoBufMessage.newBuilder().setTimeStamp(42L)
                .setEventM(ControlProto.EventMessage.newBuilder().setEventType(7).setEventString("hello").build()).build();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // The message is written encoded and also plain. The bytes must differ, and decoding
        // through DecodingInputStream with PrimaryCipher must give back an equal message.
        msg.writeDelimitedTo(new EncodingOutputStream(wire));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        msg.writeDelimitedTo(plain);
        assertFalse(Arrays.equals(plain.toByteArray(), wire.toByteArray()));
        ControlProto.ProtoBufMessage back = ControlProto.ProtoBufMessage.parseDelimitedFrom(
                new DecodingInputStream(PrimaryCipher.INSTANCE, new ByteArrayInputStream(wire.toByteArray())));
        assertEquals(msg, back);

        // the caller's array is left as it was
        byte[] hello = "hello".getBytes();
        new EncodingOutputStream(new ByteArrayOutputStream()).write(hello);
        assertArrayEquals("hello".getBytes(), hello);
    }

    @Test
    public void messagesCompareByContentAndPacketsTakeLongPayloads() {
        // The second ChatMessage takes the first one's message field, and the two must then be
        // equal with equal hash codes.
        ChatMessage chat = new ChatMessage(false);
        ChatMessage sameChat = new ChatMessage(false);
        sameChat.message = chat.message;
        assertEquals(chat, sameChat);
        assertEquals(chat.hashCode(), sameChat.hashCode());
        RoutedMessage routed = new RoutedMessage();
        // Reflexive checks; the SessionRequest here has a null chatroom id.
        assertEquals(routed, routed);
        SessionRequest request = new SessionRequest(ClientApp.INSTANCE.getCountryNumber(), null);
        assertEquals(request, request);

        // A 20-byte packet is built first, so the 4500-byte one is the builder's second. Its total
        // of 4510 is the payload plus 10 bytes, and its sequence reads 2. A length of 4500 fits in
        // the short parameter, whose maximum is 32767.
        PacketBuilder builder = new PacketBuilder(7);
        builder.build(WirePacket.PacketType.DATA_VIDEO_VP8, new byte[20], 0, (short) 20);
        WirePacket large = builder.build(WirePacket.PacketType.DATA_VIDEO_VP8, new byte[4500], 0, (short) 4500);
        assertEquals(4510, large.getTotalSize());
        assertEquals(2, WirePacket.getSequence(large.getData()));
    }
}
