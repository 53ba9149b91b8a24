/*
 * Gathers the voice library's helpers: interrupt-aware sleeps, control and UDP sockets, phone
 * number forms, media file paths, the call audio stream, and the P2P probe. Most of the file
 * converts between the library's wire.control messages and ControlProto messages. The fromProto
 * methods build library objects from received messages, turning empty URL strings into null.
 * Writer goes the other way: it picks a ControlProto form by the outgoing message's type and
 * writes the result length-delimited. On the way out, chat and chatroom set only the fields that
 * are not null, so a null sent out comes back as null. Both directions use the same field pairing,
 * for example description with the browser URL.
 */
package mobi.normerio.lib.util;

import com.talkray.arcvoice.client.ClientApp;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mobi.normerio.lib.audio.AudioStreamBase;
import mobi.normerio.lib.audio.IlbcAudioStream;
import mobi.normerio.lib.net.transport.TransportException;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.wire.control.ChannelInfo;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomMessage;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.normerio.lib.wire.control.EventMessage;
import mobi.normerio.lib.wire.control.GroupInvite;
import mobi.normerio.lib.wire.control.GroupMemberUpdate;
import mobi.normerio.lib.wire.control.Heartbeat;
import mobi.normerio.lib.wire.control.MemberList;
import mobi.normerio.lib.wire.control.MessageReceipt;
import mobi.normerio.lib.wire.control.SessionRequest;
import mobi.normerio.lib.wire.data.P2pControlPacket;
import mobi.raltetec.wire.control.ControlProto;

/**
 * Helpers of the voice library: waits, sockets, phone values, media paths, and the conversions
 * between the wire.control messages and the ControlProto messages of the control link.
 */
public final class VoiceUtils {
    /**
     * Used by openControlSocket: if the connection is not made within 10 seconds, connect fails
     * with an IOException.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private VoiceUtils() {
    }

    /**
     * Sleeps, ending early on an interrupt.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A TCP socket connected to the control server.
     */
    public static Socket openControlSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        // Blocks until the connection is made or the timeout passes; a failure here leaves the new
        // socket unreturned.
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        return socket;
    }

    /**
     * An unconnected UDP socket: packets carry their own address, the relay's or a peer's.
     */
    public static DatagramSocket openUdpSocket(String host, int port) throws SocketException {
        // Host and port are not used; the socket binds to any free local port, and each packet
        // must carry its own destination.
        return new DatagramSocket();
    }

    public static ControlProto.PhoneNumberRequest toProto(CountryNumber number) {
        return ControlProto.PhoneNumberRequest.newBuilder()
                .setCountryCode(number.countryCode)
                .setPhoneNumber(number.number)
                .build();
    }

    /**
     * The number in its combined form: lower-case country code, digits only.
     */
    public static CountryNumber normalizedNumber(String countryCode, String number) {
        // Lower-cases the country code and strips everything but digits, for example ("US", "(555)
        // 123-4567") becomes ("us", "5551234567"); null arguments throw a NullPointerException.
        return new CountryNumber(countryCode.toLowerCase(Locale.US), number.replaceAll("[^0-9]", ""));
    }

    private static CountryNumber fromProto(ControlProto.PhoneNumberRequest number) {
        // Copies both values exactly as received, with no normalisation of the kind
        // normalizedNumber applies.
        return new CountryNumber(number.getCountryCode(), number.getPhoneNumber());
    }

    /**
     * A new file for received media, in the app's voice folder.
     */
    public static String newMediaPath() {
        // A random UUID name gives each call its own file in the same folder that mediaPath uses.
        return mediaPath(UUID.randomUUID().toString());
    }

    /**
     * The file for received media with this title, in the app's voice folder.
     */
    public static String mediaPath(String title) {
        File dir = new File(ClientApp.INSTANCE.context.getCacheDir(), "voice");
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        // Characters outside letters, digits, dot, underscore and hyphen become underscores, so
        // "my photo/1.jpg" maps to "my_photo_1.jpg"; two titles can map to the same file, as "a b"
        // and "a/b" both give "a_b".
        return new File(dir, title.replaceAll("[^A-Za-z0-9._-]", "_")).getPath();
    }

    /**
     * The audio stream of a call.
     */
    public static AudioStreamBase newCallAudioStream() {
        return new IlbcAudioStream();
    }

    /**
     * The P2P probe sent to a peer: type 1, with whether the peer's probes arrive here.
     */
    public static DatagramPacket p2pProbe(boolean directReceived) {
        // The probe's value is 1 when the peer's probes arrive here and 0 when they do not.
        byte[] probe = ControlProto.P2PInfo.newBuilder()
                .setType(1)
                .setP2Pvalue(directReceived ? 1 : 0)
                .build().toByteArray();
        P2pControlPacket packet = new P2pControlPacket(0, probe);
        // Only getTotalSize bytes of the packet's data are sent, and the packet has no address
        // yet, so one must be set before it is sent on the unconnected socket from openUdpSocket.
        return new DatagramPacket(packet.getData(), packet.getTotalSize());
    }

    /**
     * Maps recipients to attachments, media type to status, preview URL to thumbnailUrl, browser
     * URL to description, browser preview URL to senderAvatar, preview size to priority, and
     * attachment size to revision.
     */
    public static ChatMessage fromProto(ControlProto.ChatMessage m) {
        ChatMessage chat = new ChatMessage();
        chat.msgId = m.getMsgId();
        chat.sender = fromProto(m.getFrom());
        List<CountryNumber> to = new ArrayList<>();
        for (ControlProto.PhoneNumberRequest number : m.getToList()) {
            to.add(fromProto(number));
        }
        chat.attachments = to.toArray(new CountryNumber[0]);
        chat.message = m.getMessage();
        chat.status = m.getMediaType();
        // Empty URL strings become null, which is the form chat() leaves unset when this message
        // is sent again.
        chat.url = nullIfEmpty(m.getUrl());
        chat.thumbnailUrl = nullIfEmpty(m.getPreviewUrl());
        chat.description = nullIfEmpty(m.getBrowserUrl());
        chat.senderAvatar = nullIfEmpty(m.getBrowserPreviewUrl());
        chat.length = m.getLength();
        chat.priority = m.getPreviewSize();
        chat.revision = m.getAttachmentSize();
        chat.senderName = m.getSenderDisplayName();
        // Without a location in the message, chat.location keeps whatever value ChatMessage starts
        // with.
        if (m.hasLocation()) {
            chat.location = new ChatMessage.Location(m.getLocation().getLatitude(), m.getLocation().getLongitude());
        }
        return chat;
    }

    /**
     * Uses the same field pairing as the direct-message form, plus chatroomId and minus the
     * recipient list.
     */
    public static ChatroomMessage fromProto(ControlProto.ChatroomMessage m) {
        ChatroomMessage chat = new ChatroomMessage();
        chat.msgId = m.getMsgId();
        chat.sender = fromProto(m.getFrom());
        chat.chatroomId = m.getChatroomId();
        chat.message = m.getMessage();
        chat.status = m.getMediaType();
        chat.url = nullIfEmpty(m.getUrl());
        chat.thumbnailUrl = nullIfEmpty(m.getPreviewUrl());
        chat.description = nullIfEmpty(m.getBrowserUrl());
        chat.senderAvatar = nullIfEmpty(m.getBrowserPreviewUrl());
        chat.length = m.getLength();
        chat.priority = m.getPreviewSize();
        chat.revision = m.getAttachmentSize();
        chat.senderName = m.getSenderDisplayName();
        if (m.hasLocation()) {
            chat.location = new ChatMessage.Location(m.getLocation().getLatitude(), m.getLocation().getLongitude());
        }
        return chat;
    }

    /**
     * Upload URL pairs as members: id the GET URL, name the PUT URL, avatarUrl the browser URL;
     * temporary marks reduced-redundancy storage.
     */
    public static MemberList fromProto(ControlProto.UrlPairsResponse m) {
        List<MemberList.MemberInfo> members = new ArrayList<>();
        for (ControlProto.UrlResponse pair : m.getUrlPairsList()) {
            // Each URL pair becomes one MemberInfo: the GET URL as id, the PUT URL as name, and
            // the browser GET URL as avatarUrl.
            members.add(new MemberList.MemberInfo(pair.getGetUrl(), pair.getPutUrl(), pair.getBrowserGetUrl()));
        }
        return new MemberList(members, m.getUseS3Rrs());
    }

    public static GroupInvite fromProto(ControlProto.ChatroomInviteAck m) {
        // The chatroom's current state goes in as the invite's third value.
        return new GroupInvite(m.getMsgId(), m.getChatroomId(), m.getCurrentState());
    }

    public static GroupMemberUpdate fromProto(ControlProto.ChatroomLeaveAck m) {
        // The update's third value is always 0, whatever the leave acknowledgement carries.
        return new GroupMemberUpdate(m.getMsgId(), m.getChatroomId(), 0);
    }

    /**
     * Writes the control message as a delimited ProtoBufMessage; a message the control link has
     * no form for is refused with a TransportException.
     */
    public static Writer writer(ControlMessage msg) {
        // Nothing is read from msg until writeTo runs, so changes to msg made before then are
        // written.
        return new Writer(msg);
    }

    public static final class Writer {
        private final ControlMessage msg;

        private Writer(ControlMessage msg) {
            this.msg = msg;
        }

        public void writeTo(OutputStream out) throws IOException, TransportException {
            // Every kind of message gets the same timestamp field, set before the type-specific
            // part.
            ControlProto.ProtoBufMessage.ServerMessageBuilder bld = ControlProto.ProtoBufMessage.newBuilder()
                    .setTimeStamp(msg.timeStamp);
            // The checks run in order and the first match wins, so a subclass of one of these
            // types is written in the form of the first type it matches.
            if (msg instanceof Heartbeat) {
                bld.setKeepAliveReqM(ControlProto.ClientStatusReport.newBuilder().setAlive(true).build());
            } else if (msg instanceof SessionRequest) {
                SessionRequest request = (SessionRequest) msg;
                bld.setSessionReqM(ControlProto.ChatroomRequest.newBuilder()
                        .setSource(toProto(request.source)).setChatroomId(request.chatroomId).build());
            } else if (msg instanceof EventMessage) {
                EventMessage event = (EventMessage) msg;
                bld.setEventM(ControlProto.EventMessage.newBuilder().setEventType(event.getEventType())
                        .setEventValue(event.getCode()).setEventString(event.getDetails()).build());
            } else if (msg instanceof ChannelInfo) {
                // A ChannelInfo becomes a storage URL request from the app's own number, with
                // channelId used as the number of URLs asked for.
                bld.setStorageReqM(ControlProto.ServerUrlRequest.newBuilder()
                        .setClientId(toProto(ClientApp.INSTANCE.getOwnNumber()))
                        .setUrlCount(((ChannelInfo) msg).channelId).build());
            } else if (msg instanceof MessageReceipt) {
                MessageReceipt receipt = (MessageReceipt) msg;
                bld.setChatMessageAck(ControlProto.ChatDeliveryAck.newBuilder().setMsgId(receipt.msgId)
                        .setFrom(toProto(receipt.sender)).setTo(toProto(receipt.target)).build());
            } else if (msg instanceof ChatMessage) {
                bld.setChatMessage(chat((ChatMessage) msg).build());
            } else if (msg instanceof ChatroomMessage) {
                bld.setChatroomChatMessage(chatroom((ChatroomMessage) msg).build());
            } else {
                // The exception is thrown before anything is written, so the stream is left
                // untouched.
                throw new TransportException("No control form for " + msg.getClass().getSimpleName());
            }
            // The length prefix lets the reader split the byte stream back into single messages.
            bld.build().writeDelimitedTo(out);
        }
    }

    private static ControlProto.ChatMessage.ChatMessageBuilder chat(ChatMessage chat) {
        // Sender, media type, length, preview size and attachment size are always set, so a null
        // sender fails in toProto.
        ControlProto.ChatMessage.ChatMessageBuilder bld = ControlProto.ChatMessage.newBuilder()
                .setMsgId(chat.msgId).setFrom(toProto(chat.sender))
                .setMediaType(chat.status).setLength(chat.length)
                .setPreviewSize(chat.priority).setAttachmentSize(chat.revision);
        // A null attachments array sends the message with no recipients.
        if (chat.attachments != null) {
            for (CountryNumber to : chat.attachments) {
                bld.addTo(toProto(to));
            }
        }
        // Null fields are skipped and left unset in the builder, instead of being passed to it.
        if (chat.message != null) bld.setMessage(chat.message);
        if (chat.url != null) bld.setUrl(chat.url);
        if (chat.thumbnailUrl != null) bld.setPreviewUrl(chat.thumbnailUrl);
        if (chat.description != null) bld.setBrowserUrl(chat.description);
        if (chat.senderAvatar != null) bld.setBrowserPreviewUrl(chat.senderAvatar);
        if (chat.senderName != null) bld.setSenderDisplayName(chat.senderName);
        if (chat.location != null) {
            bld.setLocation(ControlProto.LocationMessage.newBuilder()
                    .setLatitude(chat.location.latitude).setLongitude(chat.location.longitude).build());
        }
        return bld;
    }

    private static ControlProto.ChatroomMessage.ChatroomMessageBuilder chatroom(ChatroomMessage chat) {
        ControlProto.ChatroomMessage.ChatroomMessageBuilder bld = ControlProto.ChatroomMessage.newBuilder()
                .setMsgId(chat.msgId).setFrom(toProto(chat.sender))
                .setMediaType(chat.status).setLength(chat.length)
                .setPreviewSize(chat.priority).setAttachmentSize(chat.revision);
        // A null chatroomId leaves the field unset instead of being passed to the builder.
        if (chat.chatroomId != null) bld.setChatroomId(chat.chatroomId);
        if (chat.message != null) bld.setMessage(chat.message);
        if (chat.url != null) bld.setUrl(chat.url);
        if (chat.thumbnailUrl != null) bld.setPreviewUrl(chat.thumbnailUrl);
        if (chat.description != null) bld.setBrowserUrl(chat.description);
        if (chat.senderAvatar != null) bld.setBrowserPreviewUrl(chat.senderAvatar);
        if (chat.senderName != null) bld.setSenderDisplayName(chat.senderName);
        if (chat.location != null) {
            bld.setLocation(ControlProto.LocationMessage.newBuilder()
                    .setLatitude(chat.location.latitude).setLongitude(chat.location.longitude).build());
        }
        return bld;
    }

    private static String nullIfEmpty(String value) {
        // Both null and the empty string give null.
        return value == null || value.isEmpty() ? null : value;
    }
}
