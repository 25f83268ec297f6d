/*
 * REPLACEMENT of the app's backend (the operator's content and booking servers, which can't be
 * had here): a small HTTP server on this machine, at the address the app's URL strings name. Its
 * data lies in plain files beside it (stubs/backend/data), and every reply is computed from the
 * request and that data.
 *
 * Start it alone with: mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer
 *                      -Dexec.classpathScope=test   (port 8089, data in stubs/backend/data)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {

    public static final int PORT = 8089;
    /** The operator's clock: dates on the wire are Athens dates. */
    static final ZoneId ATHENS = ZoneId.of("Europe/Athens");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static BackendServer shared;

    private final HttpServer server;
    final Path dataDir;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final Reservations reservations = new Reservations();

    /** One HTTP request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** The parameters of a form-encoded body. */
        Map<String, String> form() {
            return parseQuery(body);
        }
    }

    /** A status, a content type and the bytes of a reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", message);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private BackendServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::dispatch);
        new ContentService(this).register();
        new BookingService(this).register();
        CardProvider provider = new CardProvider(this);
        provider.register();
        new TicketService(this, provider).register();
    }

    /** Serves requests whose path starts with the prefix; the longest prefix wins. */
    void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        BackendServer backend = new BackendServer(port, dataDir);
        backend.server.start();
        return backend;
    }

    /** The one server of this process on the app's port, started on first use. */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = start(PORT, Paths.get("stubs", "backend", "data"));
        }
        return shared;
    }

    /** Stops the shared server, if one runs; the next shared() starts a new one. */
    public static synchronized void stopShared() {
        if (shared != null) {
            shared.server.stop(0);
            shared = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        start(port, data);
        System.out.println("Backend replacement listening on http://localhost:" + port + "/ with data from " + data.toAbsolutePath());
    }

    /** The reservation kept under the code, as made and, once paid, with its tickets. */
    public JsonObject reservation(String code) {
        return reservations.get(code);
    }

    JsonObject readJson(String file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataDir.resolve(file)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()), body);
            Handler handler = null;
            String best = "";
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (path.startsWith(route.getKey()) && route.getKey().length() > best.length()) {
                    best = route.getKey();
                    handler = route.getValue();
                }
            }
            reply = handler == null ? Reply.error(404, "no such resource: " + path) : handler.handle(request);
        } catch (BadRequest e) {
            reply = Reply.error(400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        // An empty body goes chunked: with no body at all, Volley waits on an error status.
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? 0 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** A request the data can't answer: the client gets a 400 with the message. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }
}
