/*
 * Stand-in for the game's cloud storage (Tencent COS) and its temporary-key service: a game's
 * server, not rebuilt. Listens on 127.0.0.1. GET /credentials issues temporary keys
 * {"credentials":{"tmpSecretId","tmpSecretKey","sessionToken"}}; PUT /<bucket>/<key> stores the
 * object when its Authorization and x-cos-security-token are keys it issued, else answers 403.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StorageServer {
    private final HttpServer server;
    /** Issued secret id -> its session token. */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public StorageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/credentials", exchange -> {
            String id = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            issued.put(id, token);
            answer(exchange, 200, "{\"credentials\":{\"tmpSecretId\":\"" + id + "\",\"tmpSecretKey\":\""
                    + UUID.randomUUID() + "\",\"sessionToken\":\"" + token + "\"}}");
        });
        server.createContext("/", exchange -> {
            String id = exchange.getRequestHeaders().getFirst("Authorization");
            String token = exchange.getRequestHeaders().getFirst("x-cos-security-token");
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Here Authorization must equal an issued tmpSecretId, unlike COS, which expects a
            // q-sign-algorithm signature made with the secret key; this stub never checks that
            // key.
            if (!"PUT".equals(exchange.getRequestMethod()) || id == null || token == null || !token.equals(issued.get(id))) {
                answer(exchange, 403, "AccessDenied");
                return;
            }
            objects.put(exchange.getRequestURI().getPath().substring(1), body);
            answer(exchange, 200, "");
        });
        server.start();
    }

    /** The endpoint that objects go to (the "cos.endpoint" setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String credentialUrl() {
        return url() + "/credentials";
    }

    /** The stored object, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
