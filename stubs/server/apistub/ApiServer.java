// Stand-in for the attendance API server (the real "api/AttendanceApi" host and its picture folder can't be had):
// a small HTTP server on a loopback port answering POST /api/AttendanceApi/<Name>, GET /Images/<file> and
// GET /users.json (the Firebase users look-up), computed by Store from stubs/server/seed.json and earlier calls.
package apistub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public final class ApiServer {
    private static final String API = "/api/AttendanceApi/";
    private static final Path SEED = Paths.get("stubs", "server", "seed.json");
    private final HttpServer http;
    private volatile Store store;
    private volatile boolean down;

    private ApiServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from stubs/server/seed.json in the working directory. */
    public static ApiServer start(int port) {
        Store store;
        HttpServer http;
        try {
            store = Store.load(SEED);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiServer server = new ApiServer(http, store);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("[apistub] attendance API stand-in at " + server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Forgets what earlier calls stored: back to the seed, and up. */
    public synchronized void reset() {
        down = false;
        try {
            store = Store.load(SEED);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** While down, every request is answered 503, as by a server that is out of service. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS and mails the server "sent", oldest first. */
    public List<String> outbox() {
        return store.outbox();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (down) {
                send(ex, 503, "text/plain", "out of service".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.startsWith(API)) {
                String name = path.substring(API.length());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                JsonObject answer = store.call(name, request);
                System.out.println("[apistub] POST " + name + " -> " + (answer == null ? "404" : "flag " + answer.get("flag").getAsString()));
                if (answer == null) send(ex, 404, "text/plain", "no such API".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/Images/")) {
                byte[] picture = store.image(path.substring("/Images/".length()));
                if (picture == null) send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", picture);
            } else if (method.equals("GET") && path.equals("/users.json")) {
                send(ex, 200, "application/json; charset=utf-8", store.usersJson().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: java apistub.ApiServer [port]. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }
}
