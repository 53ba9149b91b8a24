/*
 * Stand-in for the voice library's servers (mobi.normerio.lib.net / session): a game's server, not
 * rebuilt. On 127.0.0.1 it runs
 *  - the control server: TCP, PrimaryCipher-encoded, protobuf-delimited ProtoBufMessage frames; it
 *    acknowledges logins and heartbeats, relays chat between its connected clients with acks,
 *    answers URL requests with PUT/GET URLs of its HTTP store, and answers session requests with
 *    its UDP relay's port;
 *  - the HTTP store: PUT keeps a body under its path, GET returns it;
 *  - the UDP relay: a session's members join with heartbeats and leave with hangups (Envelope,
 *    SecondaryCipher); each heartbeat is answered with the members (PeerEnvelope) and audio
 *    packets go to the session's other members.
 * The code reaches the control server through the voice.server.host/port settings.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.normerio.lib.net.transport.DecodingInputStream;
import mobi.normerio.lib.net.transport.EncodingOutputStream;
import mobi.normerio.lib.net.transport.PrimaryCipher;
import mobi.normerio.lib.net.transport.SecondaryCipher;
import mobi.normerio.lib.wire.data.SessionInfoPacket;
import mobi.normerio.lib.wire.data.WirePacket;
import mobi.raltetec.wire.control.ControlProto;

public class VoiceServer {

    /** One control connection. */
    public final class Client {
        final Socket socket;
        final OutputStream out;
        volatile String number;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new EncodingOutputStream(socket.getOutputStream());
        }

        public void send(ControlProto.ProtoBufMessage msg) throws IOException {
            synchronized (out) {
                msg.writeDelimitedTo(out);
                out.flush();
            }
        }
    }

    private final ServerSocket control;
    private final HttpServer store;
    private final DatagramSocket relay;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<ControlProto.ProtoBufMessage> received = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** session id -> member id -> address */
    private final Map<Integer, Map<String, SocketAddress>> sessions = new HashMap<>();
    private int nextSession = 100;
    private volatile boolean running = true;

    public VoiceServer() throws IOException {
        control = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        relay = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                synchronized (objects) {
                    objects.put(path, body);
                }
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] body;
                synchronized (objects) {
                    body = objects.get(path);
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
            }
            exchange.close();
        });
        store.start();
        thread("voice-control", this::acceptLoop);
        thread("voice-relay", this::relayLoop);
    }

    /** Points the library at this server. */
    public void install() {
        System.setProperty("voice.server.host", "127.0.0.1");
        System.setProperty("voice.server.port", String.valueOf(control.getLocalPort()));
    }

    public int relayPort() {
        return relay.getLocalPort();
    }

    /** A URL of the HTTP store. */
    public String storeUrl(String name) {
        return "http://127.0.0.1:" + store.getAddress().getPort() + "/store/" + name;
    }

    public void putObject(String name, byte[] body) {
        synchronized (objects) {
            objects.put("/store/" + name, body);
        }
    }

    public byte[] getObject(String url) {
        synchronized (objects) {
            return objects.get(url.substring(url.indexOf("/store/")));
        }
    }

    /** The control messages received so far, oldest first. */
    public List<ControlProto.ProtoBufMessage> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits up to 10 s for a received message that the test accepts. */
    public ControlProto.ProtoBufMessage await(java.util.function.Predicate<ControlProto.ProtoBufMessage> test)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (true) {
                for (ControlProto.ProtoBufMessage msg : received) {
                    if (test.test(msg)) {
                        return msg;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** The connected client logged in with this number ("cc#number"), or null. */
    public Client client(String number) {
        for (Client client : clients) {
            if (number.equals(client.number)) {
                return client;
            }
        }
        return null;
    }

    /** Closes every control connection, as a broken link would. */
    public void dropConnections() throws IOException {
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /** The members of a relay session. */
    public List<String> members(int session) {
        synchronized (sessions) {
            Map<String, SocketAddress> members = sessions.get(session);
            return members == null ? new ArrayList<String>() : new ArrayList<>(members.keySet());
        }
    }

    public void stop() throws IOException {
        running = false;
        control.close();
        relay.close();
        store.stop(0);
        dropConnections();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = control.accept();
                Client client = new Client(socket);
                clients.add(client);
                thread("voice-client", () -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client client) {
        try {
            InputStream in = new DecodingInputStream(PrimaryCipher.INSTANCE, client.socket.getInputStream());
            ControlProto.ProtoBufMessage msg;
            while ((msg = ControlProto.ProtoBufMessage.parseDelimitedFrom(in)) != null) {
                synchronized (received) {
                    received.add(msg);
                    received.notifyAll();
                }
                handle(client, msg);
            }
        } catch (IOException e) {
            // the link broke
        } finally {
            clients.remove(client);
        }
    }

    private static ControlProto.ProtoBufMessage.ServerMessageBuilder reply() {
        return ControlProto.ProtoBufMessage.newBuilder().setTimeStamp(System.currentTimeMillis());
    }

    static String id(ControlProto.PhoneNumberRequest number) {
        return number.getCountryCode() + "#" + number.getPhoneNumber();
    }

    private void handle(Client client, ControlProto.ProtoBufMessage msg) throws IOException {
        if (msg.hasRegisterReqM()) {
            client.number = id(msg.getRegisterReqM().getMyNumber());
            client.send(reply().setRegisterRespS(ControlProto.StatusMessage.newBuilder().setOk(true).build()).build());
        } else if (msg.hasKeepAliveReqM()) {
            client.send(reply().setKeepAliveRespS(ControlProto.HeartbeatAck.newBuilder().setAlive(true)
                    .setSeq(received().size()).build()).build());
        } else if (msg.hasChatMessage()) {
            ControlProto.ChatMessage chat = msg.getChatMessage();
            for (ControlProto.PhoneNumberRequest to : chat.getToList()) {
                Client recipient = client(id(to));
                if (recipient != null) {
                    recipient.send(reply().setChatMessage(chat).build());
                }
            }
            client.send(reply().setChatMessageServerAck(ControlProto.ChatAck.newBuilder().setMsgId(chat.getMsgId()).build()).build());
        } else if (msg.hasChatroomChatMessage()) {
            for (Client other : clients) {
                if (other != client) {
                    other.send(reply().setChatroomChatMessage(msg.getChatroomChatMessage()).build());
                }
            }
            client.send(reply().setChatMessageServerAck(ControlProto.ChatAck.newBuilder()
                    .setMsgId(msg.getChatroomChatMessage().getMsgId()).build()).build());
        } else if (msg.hasChatMessageAck()) {
            Client sender = client(id(msg.getChatMessageAck().getTo()));
            if (sender != null) {
                sender.send(reply().setChatMessageAck(msg.getChatMessageAck()).build());
            }
        } else if (msg.hasStorageReqM()) {
            ControlProto.UrlPairsResponse.UrlPairsResponseBuilder urls = ControlProto.UrlPairsResponse.newBuilder();
            for (int i = 0; i < msg.getStorageReqM().getUrlCount(); i++) {
                String url = storeUrl(UUID.randomUUID().toString());
                urls.addUrlPairs(ControlProto.UrlResponse.newBuilder().setGetUrl(url).setPutUrl(url)
                        .setBrowserGetUrl(url).build());
            }
            client.send(reply().setStorageRespS(urls.build()).build());
        } else if (msg.hasSessionReqM()) {
            int session;
            synchronized (sessions) {
                session = nextSession++;
                sessions.put(session, new LinkedHashMap<String, SocketAddress>());
            }
            client.send(reply().setSessionRespS(ControlProto.SessionResponse.newBuilder().setProceed(true)
                    .setSessionId(session).setUdpServer("127.0.0.1").setDestPort(relayPort())
                    .setMediaPort(relayPort()).build()).build());
        }
    }

    private void relayLoop() {
        byte[] buffer = new byte[65000];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                relay.receive(packet);
                byte[] data = packet.getData();
                int session = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                if (WirePacket.isControlSessionInfo(data)) {
                    byte[] payload = new byte[packet.getLength() - 10];
                    System.arraycopy(data, 10, payload, 0, payload.length);
                    ControlProto.Envelope envelope = ControlProto.Envelope.parseFrom(
                            new DecodingInputStream(SecondaryCipher.INSTANCE, new ByteArrayInputStream(payload)));
                    onSessionControl(session, envelope, packet.getSocketAddress());
                } else if (WirePacket.isDataAudioIlbc(data) || WirePacket.isDataAudioOpus(data)) {
                    for (SocketAddress member : others(session, packet.getSocketAddress())) {
                        relay.send(new DatagramPacket(data, packet.getLength(), member));
                    }
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void onSessionControl(int session, ControlProto.Envelope envelope, SocketAddress from) throws IOException {
        List<String> members;
        synchronized (sessions) {
            Map<String, SocketAddress> session_ = sessions.get(session);
            if (session_ == null) {
                return;
            }
            if (envelope.hasHeartbeat()) {
                session_.put(id(envelope.getHeartbeat().getClientId()), from);
            } else if (envelope.hasHangup()) {
                session_.remove(id(envelope.getHangup().getClientId()));
                return;
            }
            members = new ArrayList<>(session_.keySet());
        }
        byte[] status = SecondaryCipher.INSTANCE.encodeBytes(ControlProto.PeerEnvelope.newBuilder()
                .setHeartbeat(ControlProto.MembersStatus.newBuilder().addAllActiveMembers(members).build())
                .build().toByteArray());
        WirePacket packet = new SessionInfoPacket(session, status);
        relay.send(new DatagramPacket(packet.getData(), packet.getTotalSize(), from));
    }

    private List<SocketAddress> others(int session, SocketAddress from) {
        synchronized (sessions) {
            List<SocketAddress> others = new ArrayList<>();
            Map<String, SocketAddress> members = sessions.get(session);
            if (members != null) {
                for (SocketAddress member : members.values()) {
                    if (!member.equals(from)) {
                        others.add(member);
                    }
                }
            }
            return others;
        }
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}
