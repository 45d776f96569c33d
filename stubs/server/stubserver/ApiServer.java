/*
 * Stand-in for the app's HTTP server, which cannot be had: a small working replacement on a loopback
 * port, written from the app's callers. It serves the two proxy files (each gives the API's base
 * address as plain text) and the API: checkAppVersion, register, upload and getUserList. Every API
 * answer is the envelope {"code":..., "msg":..., "data":...}, code 1000 for success and 1001 for a
 * bad request. The users come from users.json next to this class on the class path.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs a loopback HTTP server whose handlers answer the app's calls. The proxy handler returns
 * apiUrl() for two fixed paths. The API handler refuses anything but POST, reads the URL-encoded
 * body into a form map once, and routes on the path to one of four handlers, each replying through
 * answer, which wraps its data in the envelope and writes it with send. A test sets latestVersion
 * and usersServed, and reads lastUpload, from its own thread; the handlers read or write the same
 * fields on the server's thread, so those fields are volatile. Call start first, and stop when
 * done.
 */
public final class ApiServer {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_BAD_REQUEST = 1001;

    public static final String UPDATE_TITLE = "发现新版本";
    public static final String UPDATE_DESCRIPTION = "修复了已知问题，优化了使用体验。";
    public static final String UPDATE_DOWNLOAD_URL = "http://files.example/app/latest.apk";
    public static final String UPDATE_COLOR = "#FF24D3A7";
    public static final String UPDATE_BACKGROUND_IMAGE = "http://files.example/update/background.jpg";

    /** Ids given by register to users that have none. */
    private static final long FIRST_NEW_USER_ID = 10001;

    private final HttpServer server;
    private final String base;
    private final JsonArray users;
    /**
     * Only register draws on this counter, and it starts again at 10001 for each new server.
     */
    private final AtomicLong nextUserId = new AtomicLong(FIRST_NEW_USER_ID);
    private volatile String latestVersion = "1.0";
    private volatile Map<String, String> lastUpload;
    /**
     * Integer.MAX_VALUE puts no cap on the list, because getUserList also takes the minimum with
     * users.size().
     */
    private volatile int usersServed = Integer.MAX_VALUE;

    private ApiServer(HttpServer server, JsonArray users) {
        this.server = server;
        this.users = users;
        // The port comes from the bound address, because start asks for port 0 and the system
        // picks the real one.
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static ApiServer start() {
        try {
            // Port 0 makes the system choose a free port, and a backlog of 0 makes HttpServer use
            // the system default.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            ApiServer api = new ApiServer(http, readUsers());
            // A context matches every path under its prefix, so proxy and api check the exact path
            // themselves.
            http.createContext("/proxy/", api::proxy);
            http.createContext("/api/", api::api);
            http.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String proxyUrl1() {
        return base + "/proxy/1";
    }

    public String proxyUrl2() {
        return base + "/proxy/2";
    }

    /** The API's base address, as the proxy files give it (no trailing slash). */
    public String apiUrl() {
        return base + "/api";
    }

    /** The version checkAppVersion compares against ("1.0" unless set). */
    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** getUserList serves only the first count users (all unless set). */
    public void setUsersServed(int count) {
        usersServed = count;
    }

    /** The form fields of the last upload, or null when none came. */
    public Map<String, String> lastUpload() {
        return lastUpload;
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonArray readUsers() throws IOException {
        // The name has no leading slash, so it resolves next to this class, in the stubserver
        // package folder.
        try (InputStream in = ApiServer.class.getResourceAsStream("users.json")) {
            if (in == null) {
                throw new IOException("stubserver/users.json is not on the class path");
            }
            // Gson's getAsJsonArray throws unless the top-level JSON value is an array.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private void proxy(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any other path under /proxy/, such as /proxy/3, gets a 404.
        if (path.equals("/proxy/1") || path.equals("/proxy/2")) {
            send(exchange, 200, "text/plain; charset=utf-8", apiUrl());
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only this case and an unknown path set a non-200 HTTP status; every other failure
        // answers 200 with code 1001 in the envelope.
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, CODE_BAD_REQUEST, "请使用POST请求", null);
            return;
        }
        Map<String, String> form = readForm(exchange);
        switch (path) {
            case "/api/checkAppVersion":
                checkAppVersion(exchange, form);
                break;
            case "/api/register":
                register(exchange, form);
                break;
            case "/api/upload":
                upload(exchange, form);
                break;
            case "/api/getUserList":
                getUserList(exchange, form);
                break;
            default:
                answer(exchange, 404, CODE_BAD_REQUEST, "接口不存在", null);
        }
    }

    private void checkAppVersion(HttpExchange exchange, Map<String, String> form) throws IOException {
        String version = form.get("app_version");
        // All three fields must be present; app_channel and app_name are only checked for
        // presence.
        if (form.get("app_name") == null || version == null || form.get("app_channel") == null) {
            answer(exchange, 200, CODE_BAD_REQUEST, "缺少参数", null);
            return;
        }
        int order;
        try {
            order = compareVersions(version, latestVersion);
        } catch (NumberFormatException e) {
            answer(exchange, 200, CODE_BAD_REQUEST, "版本号格式错误", null);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", UPDATE_TITLE);
        data.addProperty("description", UPDATE_DESCRIPTION);
        data.addProperty("app_download_url", UPDATE_DOWNLOAD_URL);
        data.addProperty("color", UPDATE_COLOR);
        data.addProperty("background_image", UPDATE_BACKGROUND_IMAGE);
        // "2" means the client is older than latestVersion. For example, "1.0" against "1.0.1"
        // compares 1=1, 0=0, then 0<1, so the order is -1. Equal or newer versions give "1".
        data.addProperty("app_channel_status", order < 0 ? "2" : "1");
        answer(exchange, 200, CODE_SUCCESS, "成功", data);
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Parts are compared as numbers, not text, so "1.2" is older than "1.10" because 2<10, and
        // "1" equals "1.0".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
        long userId;
        try {
            // A missing userId counts as 0, which asks for a new id. An empty value ("userId=")
            // does not parse, so it gets code 1001.
            userId = Long.parseLong(form.getOrDefault("userId", "0"));
        } catch (NumberFormatException e) {
            answer(exchange, 200, CODE_BAD_REQUEST, "用户id无效", null);
            return;
        }
        if (userId == 0) {
            // The first new user gets 10001, the next 10002; a nonzero id, negative ones too, is
            // echoed back unchanged.
            userId = nextUserId.getAndIncrement();
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        answer(exchange, 200, CODE_SUCCESS, "成功", data);
    }

    private void upload(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (form.get("userId") == null) {
            answer(exchange, 200, CODE_BAD_REQUEST, "缺少用户id", null);
            return;
        }
        // This replaces the previous upload; the map holds only what readForm decoded from the
        // URL-encoded body.
        lastUpload = form;
        answer(exchange, 200, CODE_SUCCESS, "成功", null);
    }

    private void getUserList(HttpExchange exchange, Map<String, String> form) throws IOException {
        int page;
        int size;
        try {
            // Integer.parseInt throws NumberFormatException on null too, so a missing page, size
            // or type also gets code 1001.
            page = Integer.parseInt(form.get("page"));
            size = Integer.parseInt(form.get("size"));
            // type is only checked to be a number; it does not change the list.
            Integer.parseInt(form.get("type"));
        } catch (NumberFormatException e) {
            answer(exchange, 200, CODE_BAD_REQUEST, "分页参数无效", null);
            return;
        }
        if (page < 1 || size < 1) {
            answer(exchange, 200, CODE_BAD_REQUEST, "分页参数无效", null);
            return;
        }
        JsonArray list = new JsonArray();
        // The product is taken as a long so a large page times size cannot overflow. Page 3 with
        // size 10 starts at 20 and stops before the least of 30, the number of users and
        // usersServed.
        long from = (long) (page - 1) * size;
        // A page that starts past the end leaves the loop empty and still answers success with [].
        for (long i = from; i < Math.min(from + size, Math.min(users.size(), usersServed)); i++) {
            list.add(users.get((int) i));
        }
        answer(exchange, 200, CODE_SUCCESS, "成功", list);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new LinkedHashMap<>();
        // An empty body splits into one empty string, which the check below skips, so the form
        // comes back empty.
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair with no '=' becomes a field with an empty value. When a name repeats, the
            // last value wins.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns '+' into a space and decodes %XX sequences as UTF-8.
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, int code, String msg, JsonElement data)
            throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        // Gson stores null data as JSON null, so every envelope still has a data key.
        envelope.add("data", data);
        send(exchange, status, "application/json; charset=utf-8", envelope.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is the UTF-8 byte count, not the character count; each Chinese character in
        // msg takes three bytes.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the response body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
