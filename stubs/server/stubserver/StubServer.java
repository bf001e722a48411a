// Stands in for the app's backend server (the Retrofit API behind api_host): it is replaced by a small in-memory working server for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String OK = "1000", MISSING = "2001", BAD_TOKEN = "2002", FB_UNREGISTERED = "2003",
            WRONG_PASSWORD = "2004", WRONG_CODE = "2005", PHONE_TAKEN = "2006", NOT_FOUND = "2007", REFUSED = "2008";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StubServer running;

    interface Handler { Object handle(Req r) throws Exception; }

    static final class ApiError extends RuntimeException {
        final String code; final int http;
        ApiError(String code, String msg) { this(code, msg, 200); }
        ApiError(String code, String msg, int http) { super(msg); this.code = code; this.http = http; }
    }

    /** A page of a list: answered with _meta and _links. */
    record Page(List<?> items, int page, int size, int total) {}

    /** A non-JSON answer (HTML page, image, uploaded file). */
    record Raw(byte[] body, String type) {
        static Raw html(String title, String body) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body><h1>" + title + "</h1><div>" + body + "</div></body></html>";
            return new Raw(s.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private record Route(String method, String[] segs, Handler h, int literals) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final List<Route> routes = new ArrayList<>();
    volatile Db db = new Db();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LoginRoutes.register(this);
        HomeRoutes.register(this);
        MapRoutes.register(this);
        DoctorRoutes.register(this);
        MeRoutes.register(this);
        WebRoutes.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static synchronized StubServer ensureStarted() {
        if (running == null) running = start(configuredPort());
        return running;
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) { if (running == this) running = null; }
    }

    public int port() { return http.getAddress().getPort(); }

    public synchronized void reset() { db = new Db(); }

    public static int configuredPort() {
        String p = System.getProperty("stub.port");
        if (p == null || p.isBlank()) p = System.getenv("STUB_PORT");
        return p == null || p.isBlank() ? 8866 : Integer.parseInt(p.trim());
    }

    /** The FCM token the app last sent for the user of that phone, or null. */
    public String fcmToken(String phone) {
        Db.User u = db.userByPhone(phone);
        return u == null ? null : u.fcmToken;
    }

    public String lastSmsCode(String phone) {
        String p = Db.phone(phone);
        String c = db.lastSms.get(p);
        return c != null ? c : db.lastSms.get("+" + p);
    }

    public static void main(String[] args) {
        StubServer s = ensureStarted();
        System.out.println("Stub server listening on " + s.base() + "/ (set stub.port or STUB_PORT to change)");
    }

    String base() { return "http://127.0.0.1:" + port(); }

    void on(String method, String pattern, Handler h) {
        String[] segs = pattern.split("/");
        int lit = 0;
        for (String s : segs) if (!s.startsWith("{")) lit++;
        routes.add(new Route(method, segs, h, lit));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String[] parts = path.split("/");
            Route best = null;
            for (Route rt : routes) {
                if (!rt.method.equals(ex.getRequestMethod()) || rt.segs.length != parts.length) continue;
                boolean match = true;
                for (int i = 0; i < parts.length && match; i++) match = rt.segs[i].startsWith("{") || rt.segs[i].equals(parts[i]);
                if (match && (best == null || rt.literals > best.literals)) best = rt;
            }
            if (best == null) throw new ApiError("404", "Not found: " + ex.getRequestMethod() + " /" + path, 404);
            Req r = new Req(this, ex);
            for (int i = 0; i < parts.length; i++) if (best.segs[i].startsWith("{")) r.vars.put(best.segs[i].replaceAll("[{}]", ""), parts[i]);
            Object out;
            synchronized (this) { r.db = db; out = best.h.handle(r); }
            if (out instanceof Raw raw) { send(ex, 200, raw.type, raw.body); return; }
            body = envelope(OK, "success", out, path);
        } catch (ApiError e) {
            status = e.http;
            body = envelope(e.code, e.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope("500", "Server error: " + e, null, null);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> envelope(String code, String message, Object data, String path) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        if (data instanceof Page p) {
            int pages = (p.total + p.size - 1) / p.size;
            env.put("data", p.items);
            String href = base() + "/" + path + "?page=";
            env.put("_links", Db.m("self", Db.m("href", href + p.page),
                    "next", p.page < pages ? Db.m("href", href + (p.page + 1)) : null,
                    "last", Db.m("href", href + Math.max(pages, 1))));
            env.put("_meta", Db.m("currentPage", p.page, "pageCount", pages, "perPage", p.size, "totalCount", p.total));
        } else {
            env.put("data", data);
        }
        return env;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** One request: query, form/JSON/multipart fields merged into q, path variables, files, auth. */
    static final class Req {
        final StubServer srv;
        final String method;
        final Map<String, String> q = new LinkedHashMap<>(), vars = new HashMap<>(), fileTypes = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Db db;

        Req(StubServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            this.method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String header = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), type = header.toLowerCase();
            if (body.length == 0) return;
            if (type.startsWith("multipart/")) parseMultipart(body, header.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            else if (type.contains("json")) {
                Map<?, ?> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                if (m != null) m.forEach((k, v) -> q.put(String.valueOf(k), v == null ? null : v instanceof String s ? s : GSON.toJson(v)));
            } else parseForm(new String(body, StandardCharsets.UTF_8));
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2, next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (filename != null) {
                    files.put(name, content);
                    String ct = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                    fileTypes.put(name, ct.equals(head) ? Db.guessType(filename) : ct.trim());
                    q.put(name + ".filename", filename);
                } else if (name != null) q.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** Path variable, else query/body field; trimmed; null when absent. */
        String p(String k) {
            String v = vars.containsKey(k) ? vars.get(k) : q.get(k);
            return v == null ? null : v.trim();
        }

        String p(String k, String def) { String v = p(k); return v == null || v.isEmpty() ? def : v; }

        String req(String k) {
            String v = p(k);
            if (v == null || v.isEmpty()) throw new ApiError(MISSING, "缺少必填欄位：" + k);
            return v;
        }

        /** filter[key] value, or "" */
        String f(String k) { return p("filter[" + k + "]", ""); }

        Db.User userOpt() { String t = q.get("token"); return t == null ? null : db.tokens.get(t); }

        Db.User user() {
            String t = q.get("token");
            if (t == null || t.isBlank()) throw new ApiError(BAD_TOKEN, "請先登入");
            Db.User u = db.tokens.get(t);
            if (u == null) throw new ApiError(BAD_TOKEN, "登入已失效，請重新登入");
            return u;
        }

        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) return path;
            return srv.base() + (path.startsWith("/") ? path : "/" + path);
        }

        Double num(String k) {
            try { String v = p(k); return v == null || v.isEmpty() ? null : Double.valueOf(v); } catch (NumberFormatException e) { return null; }
        }

        Page page(List<?> all, int defSize) {
            int size = Math.max(1, num("page_size") == null ? defSize : num("page_size").intValue());
            int page = Math.max(1, num("page") == null ? 1 : num("page").intValue());
            int from = Math.min(all.size(), (page - 1) * size);
            return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), page, size, all.size());
        }

        byte[] bytesFromDataUrl(String k) {
            String v = req(k);
            try { return java.util.Base64.getMimeDecoder().decode(v.substring(v.indexOf(',') + 1)); }
            catch (IllegalArgumentException e) { throw new ApiError(MISSING, "圖片格式錯誤：" + k); }
        }

    }
}
