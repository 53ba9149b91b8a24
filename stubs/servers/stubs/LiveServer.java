/*
 * Stand-in for the live-show API (com.tortatix.show HttpUtils, GETs under "show.api.url"): a game's
 * server, not rebuilt. Listens on 127.0.0.1 and answers from what it is sent and given: a login
 * with a good sign opens a session; the rooms are those added by addRoom; chat and gifts sent to a
 * room show up in its barrage.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LiveServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    /** sid -> uuid of the logged-in players. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> rooms = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> barrage = new HashMap<>();
    private final List<String> calls = new ArrayList<>();

    public LiveServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gamev/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/gamev/".length());
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String answer;
            synchronized (this) {
                calls.add(path);
                answer = gson.toJson(answer(path, q));
            }
            GatewayServer.reply(exchange, answer);
        });
        server.start();
    }

    /** The value for the "show.api.url" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gamev/";
    }

    /** A room with its artist; an empty audio URL is a room whose artist is not streaming. */
    public synchronized void addRoom(String roomId, String roomName, String artistUuid, String artistNick, String audio) {
        Map<String, String> room = new LinkedHashMap<>();
        room.put("Roomid", roomId);
        room.put("Subroomid", roomId + "-1");
        room.put("Roomname", roomName);
        room.put("Uuid", artistUuid);
        room.put("Nick", artistNick);
        room.put("Audio", audio);
        room.put("Theme", "live");
        rooms.put(roomId, room);
        barrage.put(roomId, new ArrayList<Map<String, String>>());
    }

    /** The paths called, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    private Object answer(String path, Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (path.equals("login")) {
            String sign = md5(q.get("gameid") + "_" + q.get("timestamp") + "_" + q.get("account"));
            if (!sign.equals(q.get("sign"))) {
                out.put("Result", 1);
                return out;
            }
            String sid = UUID.randomUUID().toString();
            String uuid = "p-" + q.get("account");
            sessions.put(sid, uuid);
            out.put("Result", 0);
            out.put("Sid", sid);
            out.put("Uuid", uuid);
            return out;
        }
        if (q.get("uuid") == null || !q.get("uuid").equals(sessions.get(q.get("sid")))) {
            out.put("Result", 2);
            return out;
        }
        Map<String, String> room = q.containsKey("roomid") ? rooms.get(q.get("roomid"))
                : rooms.isEmpty() ? null : rooms.values().iterator().next();
        switch (path) {
            case "getgamerooms":
                out.put("Result", 0);
                out.put("Rooms", new ArrayList<>(rooms.values()));
                return out;
            case "getinfo":
            case "getroominfo":
                out.put("Result", room == null ? 3 : 0);
                out.put("Data", room);
                return out;
            case "sendchat":
            case "sendgiftmsg":
                if (room == null) {
                    out.put("Result", 3);
                    return out;
                }
                Map<String, String> item = new LinkedHashMap<>();
                item.put("Uuid", q.get("uuid"));
                item.put(path.equals("sendchat") ? "Word" : "Gift", path.equals("sendchat") ? q.get("word")
                        : q.get("giftname") + " x" + q.get("giftcnt"));
                barrage.get(room.get("Roomid")).add(item);
                out.put("Result", 0);
                return out;
            case "getbarrage":
                if (room == null) {
                    out.put("Result", 3);
                    return out;
                }
                List<Map<String, String>> items = barrage.get(room.get("Roomid"));
                int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
                out.put("Result", 0);
                out.put("EndIdx", items.size());
                out.put("Items", new ArrayList<>(items.subList(Math.min(start, items.size()), items.size())));
                return out;
            case "roomkeepalive":
                out.put("Result", room == null ? 3 : 0);
                return out;
            default:
                out.put("Result", 404);
                return out;
        }
    }

    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
