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
    private static AtomicInteger failureCount = new AtomicInteger(0);
    static final String TAG = ServerConnection.class.getName();
    private static CountryNumber phone;
    public long connectedAt;
    private volatile CallHandler callHandler;
    private ExecutorService executor;
    private volatile boolean enabled;
    private long lastActivity;
    private int networkStats;
    private boolean useSecureTransport() {
        return false;
    }

    private static volatile String sessionToken = null;
    private static volatile boolean running = true;
    private String deviceId;

    private Socket socket;

    private static ServerConnection instance = new ServerConnection();

    private static boolean heartbeatOk = false;

    volatile SocketTransport transport;

    public static ServerConnection getInstance() {
        return instance;
    }

    private ServerConnection() {
        lastActivity = System.currentTimeMillis();
        this.deviceId = ""+"myAndroidId:"+System.currentTimeMillis();
        this.enabled = true;
        this.executor = Executors.newSingleThreadExecutor();
   }


    private void openSocket() throws IOException {
        TAG.hashCode();
        if(socket != null) {
            try {
                socket.close();
            } catch(Exception e) {
                TAG.hashCode();
            }  finally {
                socket = null;
            }
        }
        synchronized (this) {
            // the writes queued for the old link still run; its thread then ends
            executor.shutdown();
            executor = Executors.newSingleThreadExecutor();
        }
        ServerDiscovery.discoverServer();
        if(useSecureTransport()) {
            socket = VoiceUtils.openControlSocket(ServerDiscovery.getHost(), ServerDiscovery.getPort()+10);
            transport = new SecureTransport(socket, new TagLogger(TAG), 120000);
        } else {
            socket = VoiceUtils.openControlSocket(ServerDiscovery.getHost(), ServerDiscovery.getPort());
            transport = new ProtoBufSocketTransport(socket, new TagLogger(TAG), 120000);
        }
        transport.setupStreams(true);
    }

    private void closeTransport() {
        TAG.hashCode();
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
        TAG.hashCode();
        ControlProto.ProtoBufMessage.ServerMessageBuilder msgBld = newLoginBuilder();
        msgBld.setRegisterReqM(registrationRequest);
        enqueueServerMessage(msgBld.build());
    }

    private ControlProto.ProtoBufMessage.ServerMessageBuilder newLoginBuilder() {
        ControlProto.ProtoBufMessage.ServerMessageBuilder bld = ControlProto.ProtoBufMessage.newBuilder();
        bld.setRandomPadding("");
        bld.setTimeStamp(System.currentTimeMillis());
        bld.setVersion(0);
        return  bld;
    }

    public void sendInitialMessage() {
        sendRegistration();
    }

    public void sendSessionRequest(SessionRequest sessionRequest, CallHandler caller) {
        this.callHandler = caller;
        StringBuilder append = new StringBuilder();
        append.append("Saved caller ");
        append.append(this.callHandler);
        append.toString();
        enqueueControlMessage(sessionRequest);
        TAG.hashCode();
    }

    public synchronized void checkConnectivity() {
        if(heartbeatOk && ConnectivityReceiver.changeCount != networkStats) {
            StringBuilder append = new StringBuilder();
            append.append("Checking Connectivity connection may have broken old: ");
            append.append(networkStats);
            append.append(" new:");
            append.append(ConnectivityReceiver.changeCount);
            append.append(" shutting down");
            append.toString();
            closeTransport();
        } else{
            TAG.hashCode();
            checkHeartbeatTimeout();
        }
    }

    private void checkHeartbeatTimeout() {
        // drop the connection when nothing was acknowledged for 8 minutes
        if(lastActivity + 480000L < System.currentTimeMillis()) {
            TAG.hashCode();
            closeTransport();
        } else {
            sendHeartbeat();
            TAG.hashCode();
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
            int delay = (int) (Math.random() * 2.0 * 1000.0);
            StringBuilder sb = new StringBuilder();
            sb.append("Will try server in ");
            sb.append(delay);
            sb.append(" milliseconds");
            sb.toString();
            try {
                Thread.sleep((long)delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void connectAndReceive() {
        String str = TAG;
        str.hashCode();
        try {
            this.lastActivity = System.currentTimeMillis();
            this.networkStats = ConnectivityReceiver.changeCount;
            heartbeatOk = false;
            while (running && enabled) {
                try {
                    openSocket();
                    sendInitialMessage();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    str.hashCode();
                    Thread.sleep(2000);
                }
            }
            str.hashCode();
            sendHeartbeat();
            this.connectedAt = System.currentTimeMillis();
            while (running && enabled) {
                ControlProto.ProtoBufMessage message2 = transport.readMessage();
                if (message2 == null) {
                    if (transport.getSocket() == null) {
                        TAG.hashCode();
                        throw new SocketException();
                    }
                    sendHeartbeat();
                } else if (message2.hasKeepAliveRespS()) {
                    onHeartbeatAck(message2.getKeepAliveRespS());
                } else if (message2.hasSessionRespS()) {
                    onSessionResponse(message2.getSessionRespS());
                } else if (message2.hasRegisterRespS()) {
                    onStatusMessage(message2.getRegisterRespS());
                } else if (message2.hasChatMessage()) {
                    ChatMessage chatMessage = VoiceUtils.fromProto(message2.getChatMessage());
                    chatMessage.timeStamp = message2.getTimeStamp();
                    onDirectChat(chatMessage);
                } else if (message2.hasChatroomChatMessage()) {
                    ChatroomMessage chatRoomMsg = VoiceUtils.fromProto(message2.getChatroomChatMessage());
                    chatRoomMsg.timeStamp = message2.getTimeStamp();
                    onGroupChat(chatRoomMsg);
                } else if(message2.hasChatMessageServerAck()) {
                    onChatAck(message2.getChatMessageServerAck());
                } else if (message2.hasChatMessageAck()) {
                    onChatDeliveryAck(message2.getChatMessageAck());
                } else if (message2.hasStorageRespS()) {
                    onServerNotice(VoiceUtils.fromProto(message2.getStorageRespS()));
                } else if (message2.hasChatroomInviteAckS()) {
                    onGroupInvite(VoiceUtils.fromProto(message2.getChatroomInviteAckS()));
                } else if (message2.hasChatroomLeaveAckS()) {
                    onChatroomLeaveAck(VoiceUtils.fromProto(message2.getChatroomLeaveAckS()));
                } else {
                    TAG.hashCode();
                }
            }
            return;
        } catch (Throwable e2) {
            str.hashCode();
            failureCount.incrementAndGet();
            heartbeatOk = false;
            closeTransport();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e3) {
            }
        } finally {
            TAG.hashCode();
        }
    }

    private void onHeartbeatAck(ControlProto.HeartbeatAck ack) {
        heartbeatOk = true;
        this.lastActivity = System.currentTimeMillis();
        System.currentTimeMillis();
    }

    private void onSessionResponse(ControlProto.SessionResponse sessionResponse) {
        TAG.hashCode();
        String.format("handleSessionResp {}", Boolean.valueOf(sessionResponse.getProceed()));
        if(this.callHandler != null) {
            this.callHandler.handleSessionResponse(sessionResponse);
            this.callHandler = null;
        }
    }

    private void onStatusMessage(ControlProto.StatusMessage msg) {
        TAG.hashCode();
        if(msg.hasOk()) {
            TAG.hashCode();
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
        StringBuilder append = new StringBuilder();
        append.append("Received Super Chat Message from ");
        append.append(chatMessage.getPreviewUrl());
        append.append(" with msgId ");
        append.append(chatMessage.getMsgId());
        append.toString();
        try {
            ChatManager.INSTANCE.onMessageReceived(chatMessage);
        } catch(Exception e) {
            StringBuilder append2 = new StringBuilder();
            append2.append("Exception while handing chat message..");
            append2.append(e);
            append2.toString();
        }
    }

    private void onChatAck(ControlProto.ChatAck chatAck) {
        StringBuilder append = new StringBuilder();
        append.append("Received Chat Message ServerAck for msgId ");
        append.append(chatAck.getMsgId());
        append.toString();
        ChatManager.INSTANCE.onMessageSent(chatAck);
    }

    private void onChatDeliveryAck(ControlProto.ChatDeliveryAck chatDeliveryAck) {
        StringBuilder append = new StringBuilder();
        append.append("Received Chat Message Ack from ");
        append.append(chatDeliveryAck.getFrom());
        append.append(" to ");
        append.append(chatDeliveryAck.getTo());
        append.append(" with msgId ");
        append.append(chatDeliveryAck.getMsgId());
        append.toString();
        ChatManager.INSTANCE.onMessageStatus(chatDeliveryAck);
    }

    private void onServerNotice(MemberList noticeMsg) {
        String str = TAG;
        str.hashCode();
        UrlPool.INSTANCE.addUrls(noticeMsg);
    }

    public void stopTransport() {
        TAG.hashCode();
        closeTransport();
    }

    public void setPhone(CountryNumber ph) {
        this.enabled = true;
        phone = ph;
    }

    public void shutdown() {
        this.enabled = false;
        closeTransport();
    }

    public void sendProbeA() {
        try {
            sendControlCommand(20, 1, "xy");
            TAG.hashCode();
        } catch(Exception e) {
            TAG.hashCode();
        }
    }

    public void sendProbeB() {
        try {
            sendControlCommand(21, 1, "xy");
            TAG.hashCode();
        } catch(Exception e) {
            TAG.hashCode();
        }
    }

    private void onGroupInvite(GroupInvite inviteAck) {
        StringBuilder append = new StringBuilder();
        append.append("Received Chatroom Invite AckS for chatId ");
        append.append(inviteAck.chatroomId);
        append.append(" success ");
        append.append(inviteAck.status);
        append.append(" with msgId ");
        append.append(inviteAck.msgId);
        append.toString();
        if(inviteAck.status < 0) {
            com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomJoinFailed();
            return;
        }
        TAG.hashCode();
        com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomJoined(inviteAck.chatroomId);
    }

    private void onChatroomLeaveAck(GroupMemberUpdate groupMemberMsg) {
        StringBuilder append = new StringBuilder();
        append.append("Received Chatroom LeaveAckS for chatroom ");
        append.append(groupMemberMsg.chatroomId);
        append.append(" with success ");
        append.append(groupMemberMsg.status);
        append.append(" with msgId ");
        append.append(groupMemberMsg.msgId);
        append.toString();
        com.talkray.arcvoice.client.ClientApp.INSTANCE.onChatroomLeft(groupMemberMsg.chatroomId);
    }
}
