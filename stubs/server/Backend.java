/*
 * Stands for the app's backend: its REST API, its MQTT broker, the WordPress/bbPress site
 * (wp-json/...) and the SiteWhere IoT platform's REST paths (sitewhere/api/...), all on 127.0.0.1.
 * A working replacement written from the app's calls: the data lives in Store (seeded from
 * stubs/server/seed.json), the handlers are grouped by area in *Routes.java, MQTT is an embedded
 * Moquette broker. Replies are the bare JSON payload the app parses; `user/login` answers
 * {code, msg, data:{role_id}} with the token in the X-Sitewhere-JWT header; errors are HTTP 4xx
 * with the message as a text body (the app toasts the error body as it comes), WordPress's as
 * {code, message}.
 *
 * Seeded accounts (password zt123456 each): 1001 13800001001 (also 13800001011), 1002 13800001002,
 * 1003 13800001003, 2001 13800002001, 2002 13800002002, 3001 13800003001.
 * Run:   mvn -o -q compile exec:java -Dexec.mainClass=server.Backend -Dexec.classpathScope=compile [-Dbackend.http=PORT -Dbackend.mqtt=PORT]
 *        (ports as main's two arguments elsewhere; free ports when not given; -Dexec.args would also reach the pom's aapt step)
 * Tests: Backend b = Backend.start(0, 0); b.baseUrl(); b.mqttPort(); b.smsCode(phone); b.lastMessage(topic); b.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    public interface Handler { Object handle(Req q) throws Exception; }

    /** An API error: HTTP status plus the message the app shows. */
    public static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    /** A reply other than JSON: raw bytes, a content type and extra headers. */
    static final class Raw {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new LinkedHashMap<>();
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final class Route {
        final String verbs; final Pattern path; final Handler h;
        Route(String verbs, String path, Handler h) { this.verbs = verbs; this.path = Pattern.compile(path); this.h = h; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final Server mqtt;
    private final int httpPort, mqttPort;
    private final Map<String, String> published = new ConcurrentHashMap<>();

    private Backend(int httpPort, int mqttPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        this.httpPort = http.getAddress().getPort();
        this.mqttPort = mqttPort > 0 ? mqttPort : freePort();
        store = new Store(this, "http://127.0.0.1:" + this.httpPort + "/");
        AccountRoutes.register(this);
        TaskRoutes.register(this);
        OfficeRoutes.register(this);
        DeviceRoutes.register(this);
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(this.mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("netty.mqtt.message_size", "65536");
        mqtt = new Server();
        mqtt.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override public String getID() { return "backend"; }
            @Override public void onSessionLoopError(Throwable e) { }
            @Override public void onPublish(InterceptPublishMessage m) {
                published.put(m.getTopicName(), m.getPayload().toString(StandardCharsets.UTF_8));
                m.getPayload().release();
            }
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the backend on 127.0.0.1; a port of 0 picks a free one. */
    public static Backend start(int httpPort, int mqttPort) throws IOException {
        return new Backend(httpPort, mqttPort);
    }

    public void stop() {
        http.stop(0);
        mqtt.stopServer();
        store.close();
    }

    public int httpPort() { return httpPort; }
    public int mqttPort() { return mqttPort; }
    /** The API base URL, with a trailing slash; WordPress lives under baseUrl() + "wp-json/". */
    public String baseUrl() { return store.base; }
    /** The last SMS code sent to this phone (also printed on the console), or null. */
    public String smsCode(String phone) { return store.sms.get(phone); }

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.http", "0")),
                Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("backend.mqtt", "0")));
        System.out.println("Backend HTTP " + b.baseUrl() + " (port " + b.httpPort() + "), MQTT 127.0.0.1:" + b.mqttPort());
        System.out.println("Seeded accounts (phone / password / role): " + b.store.accounts());
    }

    /** Publishes a text message on the broker, as the server. */
    public void publish(String topic, String payload) {
        mqtt.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "backend");
    }

    /** The last message published on this topic (read back in tests), or null. */
    public String lastMessage(String topic) { return published.get(topic); }

    void on(String verbs, String path, Handler h) { routes.add(new Route(verbs, path, h)); }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            java.net.URI uri = ex.getRequestURI(); // a target starting with "//" reads as an authority: take it back into the path
            String raw = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath();
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8")
                    .replaceAll("/{2,}", "/").replaceAll("^/", "").replaceAll("/$", "");
            Req q = new Req(this, ex, path);
            out = dispatch(q);
        } catch (ApiError e) {
            out = error(e.status, e.getMessage(), ex);
        } catch (Exception e) {
            e.printStackTrace();
            out = error(500, String.valueOf(e), ex);
        }
        Raw r = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8",
                (out instanceof String ? (String) out : GSON.toJson((JsonElement) out)).getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, String> e : r.headers.entrySet()) ex.getResponseHeaders().add(e.getKey(), e.getValue());
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private Object dispatch(Req q) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.path.matcher(q.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.verbs.equals("*") && !r.verbs.contains(q.method)) continue;
            q.g = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) q.g[i] = m.group(i);
            Object o = r.h.handle(q);
            return o == null ? JsonParser.parseString("{}") : o;
        }
        throw pathKnown ? new ApiError(405, "method not allowed: " + q.method + " " + q.path) : new ApiError(404, "no such path: " + q.path);
    }

    /** The app toasts a refused call's body as it comes; WordPress callers parse WordPress's {code, message}. */
    static Raw error(int status, String message, HttpExchange ex) {
        if (!ex.getRequestURI().getRawPath().matches(".*(wp/v2|bbp-api)/.*"))
            return new Raw(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        return new Raw(status, "application/json; charset=utf-8",
                GSON.toJson(obj("code", String.valueOf(status), "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    static ApiError fail(int status, String message) { return new ApiError(status, message); }

    /** One request: verb, normalised path, path groups, and every parameter (query, form, JSON or multipart body). */
    public static final class Req {
        final Backend b;
        final String method, path;
        final HttpExchange ex;
        final JsonObject p = new JsonObject();
        final List<String[]> files = new ArrayList<>(); // {part name, stored file name}
        String[] g;

        Req(Backend b, HttpExchange ex, String path) throws IOException {
            this.b = b; this.ex = ex; this.path = path;
            this.method = ex.getRequestMethod().toUpperCase();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.startsWith("multipart/")) multipart(body, type);
            else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) put(e.getKey(), e.getValue());
                } else form(text);
            }
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                if (!k.isEmpty()) put(k, new JsonPrimitive(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8")));
            }
        }

        /** Text that holds JSON (a form field carrying an object or list) is read as that JSON. */
        private void put(String k, JsonElement v) {
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString().trim();
                if ((s.startsWith("{") && s.endsWith("}")) || (s.startsWith("[") && s.endsWith("]"))) {
                    try { v = JsonParser.parseString(s); } catch (RuntimeException ignored) { }
                }
            }
            if (!v.isJsonNull()) p.add(k, v);
        }

        private void multipart(byte[] body, String type) throws IOException {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!bm.find()) return;
            byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) break;
                int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, hdrEnd + 4, next - 2);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String name = nm.find() ? nm.group(1) : "file";
                if (fm.find()) files.add(new String[]{name, b.store.saveUpload(fm.group(1), data)});
                else put(name, new JsonPrimitive(new String(data, StandardCharsets.UTF_8)));
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] n, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - n.length; i++) {
                for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A parameter as text ("" when absent); also looks in the request headers. */
        String s(String k) {
            JsonElement e = p.get(k);
            if (e != null) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String h = ex.getRequestHeaders().getFirst(k);
            return h == null ? "" : h;
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; }
        }

        /** The signed-in user: the one whose token travels in any header or a "token" parameter; else the last to log in. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw fail(401, "用户信息失效，请重新登录");
            return u;
        }

        JsonObject userOrNull() {
            String t = tokenSent();
            return t != null ? b.store.userByToken(t) : b.store.lastLogin;
        }

        String tokenSent() {
            List<String> vals = new ArrayList<>();
            vals.add(s("token"));
            for (List<String> l : ex.getRequestHeaders().values()) vals.addAll(l);
            for (String v : vals) {
                String t = v.replaceFirst("(?i)^bearer\\s+", "").trim();
                if (b.store.userByToken(t) != null) return t;
            }
            return null;
        }

        /** The phone and encoded password of an HTTP Basic header, or null. */
        String[] basic() {
            String h = ex.getRequestHeaders().getFirst("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            String s = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[]{s.substring(0, i), s.substring(i + 1)};
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---- list helpers shared by the routes ----

    /** Rows of one page. The app's API sends an offset, offset+1 or a page number in "page" (endpoints.md §0). */
    static JsonArray page(List<JsonObject> rows, Req q) {
        int limit = q.i("limit", q.i("pageSize", q.i("per_page", 0)));
        int p = q.i("page", 0);
        int start;
        if (limit <= 0) { start = 0; limit = Integer.MAX_VALUE; }
        else if (q.path.startsWith("sitewhere/") || q.path.contains("wp/v2/") || q.path.contains("bbp-api/")) start = Math.max(p - 1, 0) * limit;
        else if (p <= 1) start = 0;
        else if ((p - 1) % limit == 0) start = p - 1;
        else if (p % limit == 0) start = p;
        else start = (p - 1) * limit;
        JsonArray a = new JsonArray();
        for (int i = start; i < rows.size() && i - start < limit; i++) a.add(rows.get(i));
        return a;
    }

    /** Sorts by "sort" (e.g. -task_time: a leading minus is descending). */
    static List<JsonObject> sort(List<JsonObject> rows, String sort) {
        if (sort == null || sort.isEmpty()) return rows;
        boolean desc = sort.startsWith("-");
        String f = sort.replaceFirst("^[-+]", "");
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort((x, y) -> {
            String a = s(x, f), c = s(y, f);
            return a.matches("-?\\d{1,18}") && c.matches("-?\\d{1,18}") ? Long.compare(Long.parseLong(a), Long.parseLong(c)) : a.compareTo(c);
        });
        if (desc) Collections.reverse(l);
        return l;
    }

    /** A field as text, "" when absent; dotted names reach into objects. */
    static String s(JsonObject o, String k) {
        JsonElement e = o;
        for (String part : k.split("\\.")) {
            if (e == null || !e.isJsonObject()) return "";
            e = e.getAsJsonObject().get(part);
        }
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** True when csv is empty or lists v. */
    static boolean in(String csv, String v) {
        if (csv == null || csv.trim().isEmpty()) return true;
        for (String x : csv.split(",")) if (x.trim().equals(v)) return true;
        return false;
    }

    /** True when the time text v lies in [from, to]; empty bounds are open, and a date bound covers its whole day. */
    static boolean between(String v, String from, String to) {
        if (!from.isEmpty() && v.compareTo(from) < 0) return false;
        return to.isEmpty() || v.substring(0, Math.min(v.length(), to.length())).compareTo(to) <= 0;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
