package gg.veldafen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, which can't be reached from here: a small HTTP server on
 * this machine (127.0.0.1), keeping its data in memory. Each endpoint answers with the shapes of
 * the app's DTOs, computed from what was sent. The app reaches it through the system property
 * turnip.backend.url (see gg.veldafen.android.BackendUrl), which the start command and the tests set.
 */
public final class Backend {
    /** One request: its method, path parameters, query, JSON body and headers. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final JsonObject body;
        /** The request's bytes as sent (an uploaded file's content). */
        public byte[] raw = new byte[0];

        Call(String method, String path, JsonObject body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String str(String name) {
            JsonElement e = body == null ? null : body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public JsonObject data() {
            return body != null && body.has("data") ? body.getAsJsonObject("data") : body;
        }
    }

    /** A status and a body that Gson writes as JSON. */
    public static final class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            for (String part : template.split("/")) {
                if (part.isEmpty()) continue;
                re.append("/");
                if (part.startsWith("{")) {
                    names.add(part.substring(1, part.length() - 1));
                    re.append("([^/]+)");
                } else {
                    re.append(Pattern.quote(part));
                }
            }
            pattern = Pattern.compile(re + "/?");
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    public final Store store = new Store();
    /** The Realtime Database stand-in's tree (routes under /rtdb). */
    public final RealtimeTree tree = new RealtimeTree();
    /** The values that the app's Remote Config stand-in fetches (route /remote-config). */
    public final ConfigRoutes config = new ConfigRoutes();
    /** What the Pusher service would push (routes /pusher/events). */
    public final PusherFeed pusher = new PusherFeed();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        Endpoints.register(this);
        RealtimeTree.register(this);
        ConfigRoutes.register(this);
        PusherFeed.register(this);
        server.start();
    }

    /** Starts a server on the given port (0: any free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Told of each call to a route after it was answered (the MQTT bridge hears of new zaps so). */
    public interface Observer {
        void answered(Call call, Reply reply);
    }

    private final List<Map.Entry<Route, Observer>> observers = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void observe(String method, String template, Observer observer) {
        observers.add(Map.entry(new Route(method, template, null), observer));
    }

    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] sent = ex.getRequestBody().readAllBytes();
        String raw = new String(sent, StandardCharsets.UTF_8);
        JsonObject body = null;
        if (!raw.isBlank()) {
            try {
                JsonElement e = JsonParser.parseString(raw);
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON (an uploaded file): the handler reads nothing from it
            }
        }
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Call call = new Call(ex.getRequestMethod(), path, body);
        call.raw = sent;
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                call.query.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply(404, error("not_found", "No such endpoint: " + call.method + " " + path));
        for (Route r : routes) {
            if (!r.method.equals(call.method)) continue;
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            for (int i = 0; i < r.names.size(); i++) call.params.put(r.names.get(i), m.group(i + 1));
            Object out = r.handler.handle(call);
            reply = out instanceof Reply ? (Reply) out : new Reply(200, out);
            break;
        }
        for (Map.Entry<Route, Observer> o : observers) {
            if (o.getKey().method.equals(call.method) && o.getKey().pattern.matcher(path).matches()) o.getValue().answered(call, reply);
        }
        // a byte[] body is a file (an image asset) and goes as it is
        byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.body instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The app's ErrorResponse: {errors:[{title, detail}]}. */
    public static Map<String, Object> error(String title, String detail) {
        return Map.of("errors", List.of(Map.of("title", title, "detail", detail)));
    }

    /** Wraps a payload as the app's DTOs expect it: {data: ...}. */
    public static Map<String, Object> data(Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", payload);
        return m;
    }

    /** Runs the server until the process is stopped: java [-Dturnip.mqtt.url=tcp://...] gg.veldafen.stub.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + b.url());
        // with a broker (the system property turnip.mqtt.url), also serve the app's MQTT topics
        String broker = System.getProperty("turnip.mqtt.url");
        if (broker != null) MqttBridge.start(b, broker);
    }
}
