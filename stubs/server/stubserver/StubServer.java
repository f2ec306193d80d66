// Stand-in for the app's server (the real one cannot be had): an HTTP server on 127.0.0.1 built on
// the JDK's com.sun.net.httpserver and Gson. It serves the app's API under /api/, the sign-in path
// /addons/signin/api.index/dosign, the placeholder media under /media/, uploaded files under
// /uploads/ and the invite page /invite, from an in-memory state loaded from seed.json (see Store
// and Api). Tests use start/ensureStarted/reset/setUpdate/hold/release; `main` runs it alone.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    public static final int DEFAULT_PORT = 18931;
    static final String SIGN_PATH = "/addons/signin/api.index/dosign";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StubServer shared;

    private final int port;
    private final HttpServer http;      // null: a handle on a server that another class loader or process runs
    private final ExecutorService pool;
    private final Api api;
    private volatile String[] held;     // route, parameter and value of the request that hold() holds
    private final Semaphore released = new Semaphore(0);

    private StubServer(int port, HttpServer http, ExecutorService pool, Api api) {
        this.port = port;
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        Api api = new Api();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot bind 127.0.0.1:" + port, e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http.getAddress().getPort(), http, pool, api);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /**
     * The one server of this JVM, on the port of the system property hsplay.api.base (default
     * 18931), started on the first call. When the port is already served by this stub (started by
     * another class loader, as Robolectric may make, or by another process), the returned handle
     * talks to that one: reset and setUpdate then go over HTTP, and stop does nothing.
     */
    public static StubServer ensureStarted() {
        // A string literal is one object in the whole JVM, so this lock holds across class loaders.
        synchronized ("stubserver.StubServer.ensureStarted") {
            if (shared != null) return shared;
            int port = configuredPort();
            try {
                shared = start(port);
            } catch (UncheckedIOException e) {
                if (!(e.getCause() instanceof BindException) || !control(port, "ping", null)) throw e;
                shared = new StubServer(port, null, null, null);
            }
            return shared;
        }
    }

    /** Port of the system property hsplay.api.base (a URL such as http://127.0.0.1:18931/api/), else 18931. */
    public static int configuredPort() {
        String base = System.getProperty("hsplay.api.base", "").trim();
        if (!base.isEmpty()) {
            try {
                int p = URI.create(base).getPort();
                if (p > 0) return p;
            } catch (IllegalArgumentException ignored) {
                // not a URL: the default port
            }
        }
        return DEFAULT_PORT;
    }

    public int port() { return port; }

    /** The base url the app's client uses, e.g. http://127.0.0.1:18931/api/. */
    public String baseUrl() { return "http://127.0.0.1:" + port + "/api/"; }

    public void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        synchronized ("stubserver.StubServer.ensureStarted") {
            if (shared == this) shared = null;
        }
    }

    /** Back to the seed data: users, likes, logs and tokens as seeded; uploads are forgotten. */
    public void reset() {
        if (api != null) {
            api.reset();
            held = null;
            released.drainPermits();
        } else if (!control(port, "reset", null)) throw new IllegalStateException("stub server on " + port + " did not reset");
    }

    /** Sets the row that qingfeng/index/appupdatehs answers; the app offers an update when versionCode > 1001. */
    public void setUpdate(int versionCode, String versionName, String info, String downloadUrl) {
        if (api != null) {
            api.setUpdate(versionCode, versionName, info, downloadUrl);
        } else {
            Map<String, Object> body = Api.obj("versionCode", versionCode, "versionName", versionName,
                    "versionInfo", info, "downloadUrl", downloadUrl);
            if (!control(port, "update", GSON.toJson(body))) throw new IllegalStateException("stub server on " + port + " did not update");
        }
    }

    /**
     * Holds the next request to `route` whose parameter `key` is `value` until release() (at most
     * 10 s), so that its answer comes after those of later requests.
     */
    public void hold(String route, String key, String value) {
        if (api != null) held = new String[] {route, key, value};
        else if (!control(port, "hold", GSON.toJson(Api.obj("route", route, "key", key, "value", value)))) throw new IllegalStateException("stub server on " + port + " did not hold");
    }

    public void release() {
        if (api != null) released.release();
        else if (!control(port, "release", null)) throw new IllegalStateException("stub server on " + port + " did not release");
    }

    /** The openid that user/wechatLogin gives the auth code `code`. */
    public static String openidForCode(String code) { return Api.openidForCode(code); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : configuredPort();
        StubServer s = start(port);
        System.out.println("stub server: " + s.baseUrl());
    }

    // ── test control over HTTP (for handles on a server run elsewhere) ──

    private static boolean control(int port, String what, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/__stub/" + what).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write((json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            try (InputStream in = c.getInputStream()) {
                return status == 200 && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("stubserver");
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void handleControl(HttpExchange ex, String what) throws IOException {
        Req r = Req.read(ex);
        switch (what) {
            case "ping": break;
            case "reset": reset(); break;
            case "hold": hold(r.str("route"), r.str("key"), r.str("value")); break;
            case "release": release(); break;
            case "update":
                api.setUpdate(r.integer("versionCode", 0), r.str("versionName"), r.str("versionInfo"), r.str("downloadUrl"));
                break;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "unknown".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "text/plain; charset=utf-8", ("stubserver " + what + " ok").getBytes(StandardCharsets.UTF_8));
    }

    // ── HTTP ──

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean read = method.equals("GET") || method.equals("HEAD");
            if (read && path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
            } else if (read && path.startsWith("/uploads/")) {
                Api.Stored f = api.upload(path.substring("/uploads/".length()));
                if (f == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType(), f.bytes());
            } else if (read && path.equals("/invite")) {
                String page = api.invitePage(Req.query(ex).getOrDefault("code", ""));
                if (page == null) send(ex, 404, "text/plain; charset=utf-8", "邀请码无效".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/__stub/")) {
                handleControl(ex, path.substring("/__stub/".length()));
            } else if (path.startsWith("/api/") || path.equals(SIGN_PATH)) {
                String route = path.equals(SIGN_PATH) ? SIGN_PATH.substring(1) : path.substring("/api/".length());
                Req req = Req.read(ex);
                String[] h = held;
                if (h != null && h[0].equals(route) && h[2].equals(req.str(h[1]))) {
                    held = null;
                    released.tryAcquire(10, TimeUnit.SECONDS);
                }
                Map<String, Object> reply = api.handle(route, req);
                if (reply == null) sendJson(ex, 404, Api.fail("接口不存在"));
                else sendJson(ex, 200, reply);
            } else {
                sendJson(ex, 404, Api.fail("接口不存在"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, Api.fail("服务器错误"));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")
                ? StubServer.class.getResourceAsStream("/stubserver/media/" + name) : null;
        if (in == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (in) {
            send(ex, 200, contentType(name), in.readAllBytes());
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    // ── requests ──

    /** An uploaded file part. */
    record Upload(String filename, String contentType, byte[] bytes) { }

    /**
     * One API request: the caller's base url (from the Host header), the token header, and its
     * parameters from the query, a JSON object body, a urlencoded form or a multipart form (a body
     * starting with '{' is read as JSON whatever its Content-Type). Numbers
     * are read leniently: JSON numbers or numeric strings.
     */
    static final class Req {
        final String base;
        final String token;
        final Map<String, JsonElement> params = new HashMap<>();
        Upload file;

        private Req(String base, String token) {
            this.base = base;
            this.token = token;
        }

        static Req read(HttpExchange ex) throws IOException {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            String token = ex.getRequestHeaders().getFirst("token");
            Req r = new Req("http://" + host.trim(), token == null ? "" : token.trim());
            query(ex).forEach((k, v) -> r.params.put(k, new JsonPrimitive(v)));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                r.readMultipart(body, boundary(ex.getRequestHeaders().getFirst("Content-Type")));
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("{")) {
                    try {
                        JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(en -> r.params.put(en.getKey(), en.getValue()));
                    } catch (RuntimeException ignored) {
                        // broken JSON: no parameters
                    }
                } else {
                    form(text).forEach((k, v) -> r.params.put(k, new JsonPrimitive(v)));
                }
            }
            return r;
        }

        static Map<String, String> query(HttpExchange ex) {
            String q = ex.getRequestURI().getRawQuery();
            return q == null ? new HashMap<>() : form(q);
        }

        static Map<String, String> form(String s) {
            Map<String, String> m = new HashMap<>();
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }

        static String boundary(String contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
                }
            }
            return "";
        }

        /** Reads the parts: the one with a filename becomes `file`, the others plain parameters. */
        private void readMultipart(byte[] body, String boundary) {
            if (boundary.isEmpty()) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;   // closing delimiter
                start += 2;   // CRLF after the delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) return;
                int end = indexOf(body, next, headEnd + 4);
                if (end < 0) return;
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                String name = null, filename = null, ctype = null;
                for (String line : headers.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        filename = headerParam(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        ctype = line.substring("content-type:".length()).trim();
                    }
                }
                if (filename != null || "file".equals(name)) {
                    if (file == null || "file".equals(name)) file = new Upload(filename, ctype, content);
                } else if (name != null) {
                    params.put(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
                }
                pos = end + 2;   // at the next delimiter
            }
        }

        static String headerParam(String line, String key) {
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        boolean has(String k) { return params.containsKey(k) && !params.get(k).isJsonNull(); }

        String str(String k) {
            JsonElement e = params.get(k);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
        }

        long lng(String k, long def) {
            JsonElement e = params.get(k);
            if (e == null || !e.isJsonPrimitive()) return def;
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
            String v = p.getAsString().trim();
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException notLong) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException notNumber) {
                    return def;
                }
            }
        }

        int integer(String k, int def) { return (int) lng(k, def); }

        double dbl(String k, double def) {
            JsonElement e = params.get(k);
            if (e == null || !e.isJsonPrimitive()) return def;
            try {
                return Double.parseDouble(e.getAsString().trim());
            } catch (NumberFormatException ex) {
                return def;
            }
        }
    }
}
