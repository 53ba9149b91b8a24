/*
 * Provides one static method per live-service endpoint. Each builds a HashMap of query parameters,
 * appends the endpoint name to the base URL from apiUrl, and sends the request through doGet.
 * doGet picks the async-http adapter when that library can be loaded and the HttpURLConnection
 * adapter otherwise. Only login signs its request, using an MD5 over the game id, a seconds
 * timestamp and the account. Results reach the caller as model objects parsed from JSON, except
 * getBarrage, which receives the raw body as a String.
 */
package com.tortatix.show.sdk.http;

import android.text.TextUtils;

import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.Rooms;
import com.tortatix.show.sdk.utils.LogUtil;
import com.tortatix.show.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    public static void login(String gameId, String account, String nick, final HttpCallBackListener<LoginInfo> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("account", account);
        map.put("nick", nick);
        String timeStr = getTimestamp();
        map.put("timestamp", timeStr);
        // The argument order fixes the order inside the signed string, so reordering it changes
        // the sign. The nick is sent but is not part of the signature.
        String sign = getSign(gameId, timeStr, account);
        map.put("sign", sign);

        doGet(apiUrl("login"), map, LoginInfo.class, callBackListener);

    }

    public static void getRoomList(String sid, String uuid, String gameId, final HttpCallBackListener<Rooms> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("sid", sid);
        map.put("uuid", uuid);
        doGet(apiUrl("getgamerooms"), map, Rooms.class, callBackListener);
    }

    public static void getInfo(String sid, String uuid, String gameId, String roomId, String nick, boolean sendBroadcast, final HttpCallBackListener<Artist> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        // The room id is left out entirely when it is null or empty, rather than being sent blank.
        if (!TextUtils.isEmpty(roomId)) {
            map.put("roomid", roomId);
        }
        map.put("nick", nick);
        map.put("sid", sid);
        map.put("uuid", uuid);
        // The boolean is sent as "1" or "0".
        if (sendBroadcast) {
            map.put("sendBroadcast", "1");
        } else {
            map.put("sendBroadcast", "0");
        }
        doGet(apiUrl("getinfo"), map, Artist.class, callBackListener);

    }

    public static void getRoomInfo(String gameId, String sid, String uuid, String roomId, final HttpCallBackListener<Artist> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("roomid", roomId);
        map.put("sid", sid);
        map.put("uuid", uuid);
        doGet(apiUrl("getroominfo"), map, Artist.class, callBackListener);
    }

    public static void sendChat(String gameId, String sid, String uuid, String roomId, String subRoomId, String word, String fromNick, String toNick, String toUuid, final HttpCallBackListener<Result> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("sid", sid);
        map.put("uuid", uuid);
        map.put("nick", fromNick);
        map.put("roomid", roomId);
        map.put("subroomid", subRoomId);
        map.put("word", word);
        map.put("tonick", toNick);
        map.put("touuid", toUuid);

        doGet(apiUrl("sendchat"), map, Result.class, callBackListener);
    }

    public static void sendGift(String gameId, String sid, String uuid, String roomId, String subRoomId, String playerName, String giftName, String giftCnt, String plat, String serviceName, String playerMsg, String giftId, final HttpCallBackListener<Result> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("sid", sid);
        map.put("uuid", uuid);
        map.put("roomid", roomId);
        map.put("subroomid", subRoomId);
        map.put("playername", playerName);
        map.put("giftname", giftName);
        map.put("giftcnt", giftCnt);
        map.put("plat", plat);
        map.put("servicename", serviceName);
        map.put("playermsg", playerMsg);
        map.put("giftid", giftId);
        doGet(apiUrl("sendgiftmsg"), map, Result.class, callBackListener);
    }

    public static void getBarrage(String gameid, String roomid, String subroomid, long start, String uuid, String sid, final HttpCallBackListener<String> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameid);
        map.put("roomid", roomid);
        map.put("subroomid", subroomid);
        // Zero or a negative start leaves the parameter out.
        if (start > 0) {
            map.put("start", String.valueOf(start));
        }
        map.put("uuid", uuid);
        map.put("sid", sid);
        // Passing String.class makes both adapters hand back the unparsed body text.
        doGet(apiUrl("getbarrage"), map, String.class, callBackListener);
    }

    public static void keepalive(String gameId, String sid, String uuid, String roomId, String subRoomId, final HttpCallBackListener<Result> callBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("sid", sid);
        map.put("uuid", uuid);
        map.put("roomid", roomId);
        map.put("subroomid", subRoomId);
        doGet(apiUrl("roomkeepalive"), map, Result.class, callBackListener);
    }

    /**
     * The live API lives under the "show.api.url" system property, by default the fixed host.
     */
    private static String apiUrl(String path) {
        // Setting the system property overrides the base. The path is appended directly, so a
        // replacement base needs its own trailing slash.
        return System.getProperty("show.api.url", "http://api.live.example/gamev/") + path;
    }

    private static String getTimestamp() {
        // Converts milliseconds to whole seconds. For example, 1234567890123 ms becomes
        // "1234567890".
        long time = System.currentTimeMillis() / 1000;//转化为秒
        return String.valueOf(time);
    }

    /**
     * Joins the values with '_' and drops the last separator before hashing. For example, ("g1",
     * "1234567890", "acc") becomes "g1_1234567890_acc". With no values, or a single empty value,
     * the hashed input is the empty string.
     */
    private static String getSign(String... values) {
        StringBuilder builder = new StringBuilder();
        for (String v : values) {
            builder.append(v).append("_");
        }
        int len = builder.length();
        String s = "";
        if (len > 1) {
            s = builder.substring(0, len - 1);
        }
        String hexSrc = Utils.toMD5(s);
        LogUtil.e("LiveHttp", "hexSrc:" + hexSrc);
        LogUtil.e("LiveHttp", "fixed hexSrc:" + "FIXED_SIGN_PLACEHOLDER");
        return hexSrc;
    }

    // Falls back to HttpURLConnection when the async-http library is not on the classpath
    private static <T> void doGet(String url, Map<String, String> map, final Class<T> clazz, final HttpCallBackListener<T> callBackListener) {
        // Loading the class serves only as a probe. It runs on every call, and any call where the
        // class is found goes through the async-http path.
        try {
            Class.forName("com.loopj.android.http.AsyncHttpClient");
            HttpAsyncAdapter.doGet(url, map, clazz, callBackListener);
        } catch (ClassNotFoundException cnfe) {
            HttpConnectionAdapter.doGet(url, map, clazz, callBackListener);
        }
    }

}
