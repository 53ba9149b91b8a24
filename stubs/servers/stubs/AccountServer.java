/*
 * Stand-in for the account SDK's sign-in server (com.tortatix.pwrdsdk_lib ApiService): a sign-in
 * service, not rebuilt. HTTPS on 127.0.0.1 with the same test certificate as GatewayServer; the SDK
 * reaches it through -Dpwrdsdk.api.url (NetConfigFactory). Every request must carry the app id it
 * was set up with and a sign (MD5 of the values sorted by key, then the game key); the answers come
 * from its own settings below.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class AccountServer {
    /** Codes of the answers that the server refuses. */
    public static final int CODE_BAD_SIGN = 10001;

    private final HttpsServer server;
    private final String appId;
    private final String gameKey;
    private final List<String> paths = new ArrayList<>();

    // Settings that the config and privacy answers are made from.
    public volatile String facebookAppId = "";
    public volatile String afDevKey = "";
    public volatile String loginTypes = "[0,1,2,5,7]";
    public volatile String languages = "[\"en\",\"zh\"]";
    public volatile String urlHelp = "";
    public volatile String urlProtocol = "";
    public volatile int privacyAgree = 1;
    public volatile String privacyContent = "";
    public volatile String privacyContentDisagree = "";

    public AccountServer(String appId, String gameKey) throws Exception {
        this.appId = appId;
        this.gameKey = gameKey;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(GatewayServer.tlsContext()));
        handle("/c/api/config/get", form -> ok("{\"adidFacebook\":" + quote(facebookAppId)
                + ",\"appsFlyerConfig\":{\"devKey\":" + quote(afDevKey) + "}"
                + ",\"loginTypes\":" + loginTypes + ",\"languages\":" + languages + ",\"languageDefault\":\"en\""
                + ",\"urlHelp\":" + quote(urlHelp) + ",\"urlProtocol\":" + quote(urlProtocol)
                + ",\"timestamp\":" + System.currentTimeMillis() / 1000 + "}"));
        handle("/c/api/device/privacy/state", form -> ok("{\"agree\":" + privacyAgree
                + ",\"privacyContent\":" + quote(privacyContent)
                + ",\"privacyContentDisagree\":" + quote(privacyContentDisagree) + "}"));
        server.start();
    }

    /**
     * Answers a path with what the handler makes of the signed form; an unsigned or wrongly
     * signed request, or one for another app, is refused with a toast.
     */
    public void handle(String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> {
            Map<String, String> form = GatewayServer.form(LogServer.read(exchange.getRequestBody()));
            synchronized (this) {
                paths.add(path);
            }
            String answer;
            if (!appId.equals(form.get("appId")) || !sign(form).equals(form.get("sign"))) {
                answer = error(CODE_BAD_SIGN, "sign error");
            } else {
                synchronized (this) {
                    answer = handler.apply(form);
                }
            }
            GatewayServer.reply(exchange, answer);
        });
    }

    private String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            // like the client, the text "null" signs as empty
            if (!entry.getKey().equals("sign") && !"null".equalsIgnoreCase(entry.getValue())) {
                text.append(entry.getValue());
            }
        }
        text.append(gameKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ok(String resultJson) {
        return "{\"code\":0,\"result\":" + resultJson + "}";
    }

    public static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"messageType\":\"TOAST\"}";
    }

    public static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
