/*
 * Stand-in for the servers the app talks to, which can't be had: its own (context paths /SQYHServers/,
 * /AppServers/, /server/) and the Juhe data service (v.juhe.cn). A plain JDK HTTP server that keeps its data
 * in memory (Store, seeded from stubs/server/seed.json) and answers in the shapes the app reads.
 * The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<stub.port>), so it sees
 * each request's whole URL.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** Answers one request: a String is sent as HTML, a Reply as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    public static class Reply {
        public final String type;
        public final byte[] body;

        public Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer running;

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    /** The server of this JVM, started once on the port the property stub.port gives. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(Integer.getInteger("stub.port", 18080));
        }
        return running;
    }

    private StubServer(int port) throws IOException {
        store = Store.seeded();
        AccountApi.register(this);
        FriendsApi.register(this);
        InfoApi.register(this);
        PagesApi.register(this);
        CommunityApi.register(this);
        PointsApi.register(this);
        JuheApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("replacement server on port " + port);
    }

    /** Registers a handler for a path of the app's server ("user/login") or of Juhe ("juhe/exp/index"); returns the one it replaces. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** The base URL under which the server serves files it keeps (uploaded avatars). */
    public static String fileBase() {
        return "http://203.0.113.10:8080/SQYHServers/files/";
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath().replaceAll("/+", "/");
        path = path.replaceFirst("^/(SQYHServers|AppServers|server)/", "/").substring(1);
        if (host != null && host.startsWith("v.juhe.cn")) {
            path = "juhe/" + path;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<>();
        parse(uri.getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Handler handler = routes.get(path);
        if (handler == null && path.startsWith("files/")) {
            handler = routes.get("files/");
        }
        Object out;
        int status = 200;
        try {
            synchronized (store) {
                out = handler == null ? null : handler.handle(new Req(path, params));
            }
            if (handler == null) {
                status = 404;
                out = Map.of("error", "0", "message", "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Map.of("error", "0", "message", String.valueOf(e));
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : out instanceof String ? new Reply("text/html; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                : new Reply("application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(status, reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
