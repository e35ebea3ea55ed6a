/*
 * Stand-in for the app's backend (…/ajax/appInterface.ashx), which can't be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver: every request, form-encoded, multipart or a
 * GET query, is answered by the action registered for its "code" field, computed from the state in
 * memory (Store, seeded from seed.json beside this file). Tokens are not checked: the key is a placeholder.
 * Run it alone with `java stubserver.StubServer [port]`; tests start it in-process on a free port and set
 * the system property galvovan.server to its address, which sends the app's requests here.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One action of the backend: the answer to one "code". */
    public interface Action {
        Object handle(Request request, Store store);
    }

    public static final String SERVER_PROPERTY = "galvovan.server";

    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer http;

    public StubServer() {
        store = new Store();
        StartActions.register(this);
        AccountActions.register(this);
        NewsActions.register(this);
        ActivityActions.register(this);
        CircleActions.register(this);
        TopicActions.register(this);
        MineActions.register(this);
        MerchantActions.register(this);
    }

    public void on(String code, Action action) {
        actions.put(code, action);
    }

    public Store store() {
        return store;
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts on a free port and points the app's networking at it. */
    public static StubServer startForApp() throws IOException {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(SERVER_PROPERTY, server.url());
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") || path.startsWith("/upload/")) {
            serveFile(exchange, path);
            return;
        }
        String reply;
        int status = 200;
        try {
            Request request = Request.parse(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            store.log(request);
            Action action = actions.get(request.get("code"));
            if (action == null) {
                status = 404;
                JsonObject error = new JsonObject();
                error.addProperty("ResultCode", "0");
                error.addProperty("ResultMessage", "未知的接口: " + request.get("code"));
                reply = error.toString();
            } else {
                Object answer;
                synchronized (store) {
                    answer = action.handle(request, store);
                }
                // pictures named in the data and uploaded files are served here: "/img/x.png" and
                // "/upload/…" become this server's address
                reply = answer.toString().replace("\"/img/", "\"" + url() + "/img/")
                        .replace("\"/upload/", "\"" + url() + "/upload/");
            }
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("ResultCode", "0");
            error.addProperty("ResultMessage", String.valueOf(e));
            reply = error.toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] body = path.startsWith("/upload/") ? store.file(path) : null;
        InputStream in = body == null ? StubServer.class.getResourceAsStream(path.substring(1)) : null;
        if (body == null && in != null) {
            body = readAll(in);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }
}
