/*
 * Stand-in for the payment gateway server (com.tortatix.gateway ApiService): a billing service, not
 * rebuilt. HTTPS on 127.0.0.1 with the certificate in the keystore named by -Dstubs.tls.keystore,
 * which the test JVM trusts. It answers from what it is sent: an order with its user, SKU and order
 * id gets a serial; a submitted purchase with its token and user is accepted once.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayServer {
    private final HttpsServer server;
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> submits = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    public GatewayServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.createContext("/order/create", exchange -> {
            Map<String, String> form = form(LogServer.read(exchange.getRequestBody()));
            String answer;
            synchronized (this) {
                if (empty(form.get("user_id")) || empty(form.get("sku")) || empty(form.get("order_id"))) {
                    answer = "{\"code\":1,\"message\":\"user_id, sku and order_id are required\"}";
                } else {
                    orders.add(form);
                    answer = "{\"code\":0,\"result\":\"GW" + orders.size() + "-" + form.get("order_id") + "\"}";
                }
            }
            reply(exchange, answer);
        });
        server.createContext("/order/submit", exchange -> {
            Map<String, String> form = form(LogServer.read(exchange.getRequestBody()));
            String answer;
            synchronized (this) {
                String token = form.get("purchase_token");
                if (empty(token) || empty(form.get("user_id"))) {
                    answer = "{\"code\":1,\"message\":\"purchase_token and user_id are required\"}";
                } else if (!tokens.add(token)) {
                    answer = "{\"code\":2,\"message\":\"purchase already submitted\"}";
                } else {
                    submits.add(form);
                    answer = "{\"code\":0,\"result\":{\"order_id\":\"" + form.get("order_id") + "\"}}";
                }
            }
            reply(exchange, answer);
        });
        server.start();
    }

    static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("stubs.tls.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The base URL to give initGateWaySDK. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> submits() {
        return new ArrayList<>(submits);
    }

    public void stop() {
        server.stop(0);
    }
}
