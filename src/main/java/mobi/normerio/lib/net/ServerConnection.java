/*
 * Process-wide client for the control server: runLoop keeps calling connectAndReceive, which
 * discovers the server, opens a socket, registers, sends a heartbeat and then reads messages. Each
 * message is dispatched by the field it carries to chat, call, chatroom or status handlers.
 * Outgoing messages are queued as tasks on a single-thread executor, so writes are serialized and
 * kept off the reading thread. checkConnectivity, called from outside, closes the transport after
 * a network change or 8 minutes without acknowledgement, otherwise it queues a heartbeat. Any
 * connect or read failure is counted, the transport closed, and the loop tries again.
 */
package mobi.normerio.lib.net;

import android.os.Build;


import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.app.ptt.client.CallHandler;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.UrlPool;
import mobi.normerio.lib.log.TagLogger;
import mobi.normerio.lib.net.transport.ProtoBufSocketTransport;
import mobi.normerio.lib.net.transport.SocketTransport;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.raltetec.wire.control.ControlProto;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomMessage;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.normerio.lib.wire.control.EventMessage;
import mobi.normerio.lib.wire.control.GroupInvite;
import mobi.normerio.lib.wire.control.GroupMemberUpdate;
import mobi.normerio.lib.wire.control.Heartbeat;
import mobi.normerio.lib.wire.control.MemberList;
import mobi.normerio.lib.wire.control.SessionRequest;
import mobi.normerio.lib.util.VoiceUtils;

public class ServerConnection implements ReconnectLoop {
    /**
     * Counts failed connection cycles for the whole process; incremented in the catch block of
     * connectAndReceive.
     */
    private static AtomicInteger failureCount = new AtomicInteger(0);
    static final String TAG = ServerConnection.class.getName();
    private static CountryNumber phone;
    public long connectedAt;
    private volatile CallHandler callHandler;
    private ExecutorService executor;
    /**
     * Cleared by shutdown and set again by setPhone; both loops stop once this or running is
     * false.
     */
    private volatile boolean enabled;
    /**
     * Time of the last heartbeat acknowledgement or connect attempt; checkHeartbeatTimeout
     * measures idleness from it.
     */
    private long lastActivity;
    /**
     * Snapshot of ConnectivityReceiver.changeCount taken when a link starts; a later mismatch
     * means the network changed.
     */
    private int networkStats;
    private boolean useSecureTransport() {
        return false;
    }

    private static volatile String sessionToken = null;
    private static volatile boolean running = true;
    private String deviceId;

    private Socket socket;

    private static ServerConnection instance = new ServerConnection();

    /**
     * True only after a heartbeat acknowledgement on the current link; reset on each connect
     * attempt and each failure.
     */
    private static boolean heartbeatOk = false;

    /**
     * volatile because write tasks on the executor thread read it while the reader thread replaces
     * it in openSocket.
     */
    volatile SocketTransport transport;

    public static ServerConnection getInstance() {
        return instance;
    }

    private ServerConnection() {
        lastActivity = System.currentTimeMillis();
        // A fixed prefix plus the creation time, so the id changes with each process start.
        this.deviceId = ""+"myAndroidId:"+System.currentTimeMillis();
        this.enabled = true;
        this.executor = Executors.newSingleThreadExecutor();
   }


    private void openSocket() throws IOException {
        // A leftover socket from the previous link is closed first; close errors are ignored and
        // the field is cleared either way.
        if(socket != null) {
            try {
                socket.close();
            } catch(Exception e) {
            }  finally {
                socket = null;
            }
        }
        // The swap happens under the same lock as the enqueue methods, so no task is submitted
        // while the executor is shut down but not yet replaced.
        synchronized (this) {
            // the writes queued for the old link still run; its thread then ends
            executor.shutdown();
            executor = Executors.newSingleThreadExecutor();
        }
        ServerDiscovery.discoverServer();
        // Secure mode connects to the discovered port plus 10; both transports get a 120000
        // timeout value.
        if(useSecureTransport()) {
            socket = VoiceUtils.openControlSocket(ServerDiscovery.getHost(), ServerDiscovery.getPort()+10);
            transport = new SecureTransport(socket, new TagLogger(TAG), 120000);
        } else {
            socket = VoiceUtils.openControlSocket(ServerDiscovery.getHost(), ServerDiscovery.getPort());
            transport = new ProtoBufSocketTransport(socket, new TagLogger(TAG), 120000);
        }
        // Streams are ready before this returns, so the registration queued right after finds a
        // usable transport.
        transport.setupStreams(true);
    }

    private void closeTransport() {
        synchronized (this) {
            if(transport  != null) {
                transport.shutDown();
            }
        }
    }

    public void sendRegistration() {
        ControlProto.LoginRequest.LoginRequestBuilder bld = ControlProto.LoginRequest.newBuilder();
        bld.setMagicNumber(0);
        bld.setMyNumber(VoiceUtils.toProto(phone));
        bld.setDisplayName(com.talkray.arcvoice.client.ClientApp.INSTANCE.getClientId());
        // The server receives the device id with a version suffix, for example
        // myAndroidId:<millis>:Version:1.13.
        bld.setDeviceId(this.deviceId+":Version:1.13");
        bld.setClientVersion("1.13");
        bld.setClientVersionCode(1);
        bld.setDeviceManufacturer(Build.MANUFACTURER);
        bld.setDeviceModel(Build.MODEL);
        bld.setDeviceProduct(Build.PRODUCT);
        bld.setDeviceBuildId(Build.DISPLAY);
        bld.setDeviceBrand(Build.BRAND);
        bld.setAppType(3);
        bld.setDeviceCategory("android");
        ControlProto.LoginRequest registrationRequest = bld.build();
        ControlProto.ProtoBufMessage.ServerMessageBuilder msgBld = newLoginBuilder();
        msgBld.setRegisterReqM(registrationRequest);
        enqueueServerMessage(msgBld.build());
    }

    private ControlProto.ProtoBufMessage.ServerMessageBuilder newLoginBuilder() {
        ControlProto.ProtoBufMessage.ServerMessageBuilder bld = ControlProto.ProtoBufMessage.newBuilder();
        // Every server message carries an empty padding string, the send time and version 0.
        bld.setRandomPadding("");
        bld.setTimeStamp(System.currentTimeMillis());
        bld.setVersion(0);
        return  bld;
    }

    public void sendInitialMessage() {
        sendRegistration();
    }

    public void sendSessionRequest(SessionRequest sessionRequest, CallHandler caller) {
        // Only one pending handler is kept: a second request before a response replaces the first.
        this.callHandler = caller;
        enqueueControlMessage(sessionRequest);
    }

    public synchronized void checkConnectivity() {
        // A network change forces a reconnect only once a heartbeat was acknowledged on this link;
        // otherwise the idle check runs.
        if(heartbeatOk && ConnectivityReceiver.changeCount != networkStats) {
            closeTransport();
        } else{
            checkHeartbeatTimeout();
        }
    }

    private void checkHeartbeatTimeout() {
        // drop the connection when nothing was acknowledged for 8 minutes
        if(lastActivity + 480000L < System.currentTimeMillis()) {
            closeTransport();
        } else {
            sendHeartbeat();
        }
    }

    private void sendHeartbeat() {
        enqueueControlMessage(new Heartbeat());
    }

    public void sendControlCommand(int commandType, int subtype, String command) {
        enqueueControlMessage(new EventMessage(commandType, subtype, command));
    }

    public synchronized void enqueueServerMessage(ControlProto.ProtoBufMessage msg) {
        AvWriteTask writeTask = new AvWriteTask(this, msg);
        executor.execute(writeTask);
    }

    public synchronized void enqueueControlMessage(ControlMessage msg) {
        ControlWriteTask writeTask = new ControlWriteTask(this, msg);
        executor.execute(writeTask);
    }

    @Override
    public void runLoop() {
        while (running && enabled) {
            connectAndReceive();
            // Random pause of 0 to 1999 ms between cycles, for example Math.random() of 0.4 gives
            // 800 ms.
            int delay = (int) (Math.random() * 2.0 * 1000.0);
            try {
                Thread.sleep((long)delay);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                e.printStackTrace();
                return;
            }
        }
    }

    private void connectAndReceive() {
        try {
            // Resetting lastActivity gives each new link a full 8 minutes before the idle check
            // closes it.
            this.lastActivity = System.currentTimeMillis();
            this.networkStats = ConnectivityReceiver.changeCount;
            heartbeatOk = false;
            while (running && enabled) {
                try {
                    // Attempts repeat every 2 seconds until one succeeds; an interrupt during the
                    // wait leaves through the outer catch.
                    openSocket();
                    sendInitialMessage();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    Thread.sleep(2000);
                }
            }
            // A first heartbeat follows registration so heartbeatOk can turn true on this link.
            sendHeartbeat();
            this.connectedAt = System.currentTimeMillis();
            while (running && enabled) {
                ControlProto.ProtoBufMessage message = transport.readMessage();
                // A null read with the socket gone becomes an exception that forces a reconnect;
                // with the socket present it is answered with a heartbeat.
                if (message == null) {
                    if (transport.getSocket() == null) {
                        throw new SocketException();
                    }
                    sendHeartbeat();
                } else if (message.hasKeepAliveRespS()) {
                    onHeartbeatAck(message.getKeepAliveRespS());
                } else if (message.hasSessionRespS()) {
                    onSessionResponse(message.getSessionRespS());
                } else if (message.hasRegisterRespS()) {
                    onStatusMessage(message.getRegisterRespS());
                } else if (message.hasChatMessage()) {
                    ChatMessage chatMessage = VoiceUtils.fromProto(message.getChatMessage());
                    // Chat messages take their timestamp from the envelope.
                    chatMessage.timeStamp = message.getTimeStamp();
                    onDirectChat(chatMessage);
                } else if (message.hasChatroomChatMessage()) {
                    ChatroomMessage chatRoomMsg = VoiceUtils.fromProto(message.getChatroomChatMessage());
                    chatRoomMsg.timeStamp = message.getTimeStamp();
                    onGroupChat(chatRoomMsg);
                } else if(message.hasChatMessageServerAck()) {
                    onChatAck(message.getChatMessageServerAck());
                } else if (message.hasChatMessageAck()) {
                    onChatDeliveryAck(message.getChatMessageAck());
                } else if (message.hasStorageRespS()) {
                    onServerNotice(VoiceUtils.fromProto(message.getStorageRespS()));
                } else if (message.hasChatroomInviteAckS()) {
                    onGroupInvite(VoiceUtils.fromProto(message.getChatroomInviteAckS()));
                } else if (message.hasChatroomLeaveAckS()) {
                    onChatroomLeaveAck(VoiceUtils.fromProto(message.getChatroomLeaveAckS()));
                }
            }
            return;
        } catch (Throwable e2) {
            // After a failure the cycle pauses 1 second here and another 0 to 2 seconds in runLoop
            // before reconnecting; an interrupt here is ignored.
            failureCount.incrementAndGet();
            heartbeatOk = false;
            closeTransport();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e3) {
            }
        }
    }

    private void onHeartbeatAck(ControlProto.HeartbeatAck ack) {
        heartbeatOk = true;
        this.lastActivity = System.currentTimeMillis();
    }

    private void onSessionResponse(ControlProto.SessionResponse sessionResponse) {
        if(this.callHandler != null) {
            this.callHandler.handleSessionResponse(sessionResponse);
            // Cleared after one use, so a later response with no new request is dropped.
            this.callHandler = null;
        }
    }

    private void onStatusMessage(ControlProto.StatusMessage msg) {
        // Only an OK status is acted on; other status messages are ignored.
        if(msg.hasOk()) {
            com.talkray.arcvoice.client.ClientApp.INSTANCE.onStatusFlag();
            return;
        }
    }

    private void onDirectChat(ChatMessage chatMsg) {
        dispatchChat(new SuperChatMessage(chatMsg));
    }

    private void onGroupChat(ChatroomMessage roomMessage) {
        dispatchChat(new SuperChatMessage(roomMessage));
    }

    private void dispatchChat(SuperChatMessage chatMessage) {
        try {
            // Errors from chat handling are swallowed so they do not reach the read loop's failure
            // handling.
            ChatManager.INSTANCE.onMessageReceived(chatMessage);
        } catch(Exception e) {
        }
    }

    private void onChatAck(ControlProto.ChatAck chatAck) {
        ChatManager.INSTANCE.onMessageSent(chatAck);
    }

    private void onChatDeliveryAck(ControlProto.ChatDeliveryAck chatDeliveryAck) {
        ChatManager.INSTANCE.onMessageStatus(chatDeliveryAck);
    }

    private void onServerNotice(MemberList noticeMsg) {
        UrlPool.INSTANCE.addUrls(noticeMsg);
    }

    public void stopTransport() {
        closeTransport();
    }

    public void setPhone(CountryNumber ph) {
        // Setting a phone re-enables the loops after shutdown; the number is static and used by
        // the next registration.
        this.enabled = true;
        phone = ph;
    }

    public void shutdown() {
        // enabled is cleared before closing, so the loops stop instead of reconnecting after the
        // transport goes down.
        this.enabled = false;
        closeTransport();
    }

    public void sendProbeA() {
        try {
            // The two probes differ only in command type; errors while queuing are ignored.
            sendControlCommand(20, 1, "xy");
        } catch(Exception e) {
        }
    }

    public void sendProbeB() {
        try {
            sendControlCommand(21, 1, "xy");
        } catch(Exception e) {
        }
    }

    private void onGroupInvite(GroupInvite inviteAck) {
        // A negative status means the join failed; zero or more reports the joined chatroom.
        if(inviteAck.status < 0) {
            com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomJoinFailed();
            return;
        }
        com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomJoined(inviteAck.chatroomId);
    }

    private void onChatroomLeaveAck(GroupMemberUpdate groupMemberMsg) {
        com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomLeft(groupMemberMsg.chatroomId);
    }
}
