/*
 * Stand-in for the analytics log hosts (com.tortatix.dfga uploads): a game's server, not rebuilt.
 * Listens on 127.0.0.1, keeps every upload it is sent (path, "tag" header, body) and answers the
 * SDK's OpsResult: {"Result":0} for a JSON body, {"Result":1} for anything else.
 */
package stubs;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogServer {

    /** One upload as it arrived. */
    public static class Upload {
        public final String path;
        public final String tag;
        public final String body;

        Upload(String path, String tag, String body) {
            this.path = path;
            this.tag = tag;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            synchronized (uploads) {
                uploads.add(new Upload(exchange.getRequestURI().getPath(),
                        exchange.getRequestHeaders().getFirst("tag"), body));
                uploads.notifyAll();
            }
            int result = 0;
            try {
                JsonParser.parseString(body);
            } catch (RuntimeException e) {
                result = 1;
            }
            byte[] answer = ("{\"Result\":" + result + ",\"msg\":\"" + (result == 0 ? "ok" : "bad json") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Base URL of this host, e.g. for DfgaConfig's log domains. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** The uploads to one path, waiting up to 10 s until there are at least count of them. */
    public List<Upload> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (uploads) {
            while (true) {
                List<Upload> found = new ArrayList<>();
                for (Upload upload : uploads) {
                    if (upload.path.equals(path)) {
                        found.add(upload);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (found.size() >= count || left <= 0) {
                    return found;
                }
                uploads.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
