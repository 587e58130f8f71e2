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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK's
 * HttpServer with Gson, its tables in memory, seeded from seed.json beside it. It serves the paths
 * of api.ApiService under any service prefix (USER-APP/, PROPERTY-APP/, SHOPPING_APP/app/index/, …)
 * in the envelope the app's beans read: {"result":"200"|"500"|"501","message":…,"data":…}, with data "" on errors.
 * Every answer comes from its tables and what was sent: it keeps what is added or updated, answers
 * lists (paged as {list,nextPage,size,total,hasNextPage,isFirstPage,isLastPage} when a page is
 * asked for), gets and removals from its tables, checks passwords and SMS codes, and stores uploaded
 * files and serves them back under /files/. A token it doesn't know answers "501".
 * Run alone: java server.BackendStandIn [port] (on the test class path).
 */
public final class BackendStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Errors carry an empty data string, so a bean that wants an object there fails to parse. */
    private static final JsonPrimitive EMPTY = new JsonPrimitive("");
    private final HttpServer http;
    /** table name -> rows; a table is the first path segment after the service prefix. */
    final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** table name -> the field that names its rows, where it isn't {@code <table in snake case>_id}. */
    final Map<String, String> keys = new ConcurrentHashMap<>();
    /** Tables that hold a user's own rows: the caller's user_id stamps and filters only these. */
    final java.util.Set<String> ownRows = ConcurrentHashMap.newKeySet();
    /** The row a user's setting answers until the user saves one. */
    final Map<String, JsonObject> defaults = new ConcurrentHashMap<>();
    /** Each area's own routes and seed rows, tried before the shared rules. */
    private final List<Area> areas = List.of(new UserArea(), new LearnArea(), new WorkArea(), new OwnerArea(), new MessageArea(), new MeterArea(), new EstateArea(), new HomeArea());
    private final Random random = new Random();
    private int nextId = 1000;

    private BackendStandIn(int port) throws IOException {
        load("/seed.json");
        for (Area area : areas) if (area.seed() != null) load(area.seed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Adds a seed file's tables, files, keys, own-row tables and defaults to what is held. */
    private void load(String resource) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
            t.getValue().getAsJsonArray().forEach(r -> table(t.getKey()).add(r.getAsJsonObject()));
        }
        if (seed.has("files")) for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        if (seed.has("keys")) seed.getAsJsonObject("keys").entrySet().forEach(k -> keys.put(k.getKey(), k.getValue().getAsString()));
        if (seed.has("ownRows")) seed.getAsJsonArray("ownRows").forEach(t -> ownRows.add(t.getAsString()));
        if (seed.has("defaults")) seed.getAsJsonObject("defaults").entrySet().forEach(d -> defaults.put(d.getKey(), d.getValue().getAsJsonObject()));
    }

    /** An area of the backend: answers the routes it knows, or null to leave them to the shared rules. */
    interface Area {
        JsonObject route(BackendStandIn s, Request req);

        /** Its seed file on the class path, e.g. "/user.json", or null. */
        default String seed() {
            return null;
        }
    }
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The rows of a table, live: tests may read or change them. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A stored file, as served under /files/. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The last SMS code sent to a phone: what the user would read in the text message. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port());
    }

    // ---- request handling ----

    static final class Request {
        String route;
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        JsonElement body;
        Map<String, byte[]> uploads = new LinkedHashMap<>();
        String userId;
        String token;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            Request req = parse(ex, path);
            String token = ex.getRequestHeaders().getFirst("token");
            if (token != null && !token.isEmpty()) {
                req.userId = tokens.get(token);
                req.token = token;
                if (req.userId == null) {
                    reply(ex, envelope("501", "登录已过期，请重新登录", EMPTY));
                    return;
                }
            }
            reply(ex, route(req));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, envelope("500", "服务器错误：" + e.getMessage(), EMPTY));
        }
    }

    private Request parse(HttpExchange ex, String path) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        List<String> segs = new ArrayList<>(List.of(path.replaceAll("^/+", "").split("/")));
        // service prefix: upper-case segments (USER-APP, SHOPPING_APP), then the shop's app/index
        while (!segs.isEmpty() && segs.get(0).equals(segs.get(0).toUpperCase())) segs.remove(0);
        if (segs.size() > 2 && segs.get(0).equals("app") && segs.get(1).equals("index")) segs = segs.subList(2, segs.size());
        req.route = String.join("/", segs);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (type.contains("json") && body.length > 0 && (body[0] == '{' || body[0] == '[')) {
            req.body = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (req.body.isJsonObject()) {
                req.body.getAsJsonObject().entrySet().forEach(e -> {
                    if (e.getValue().isJsonPrimitive()) req.params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                });
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = between(head, "name=\"", "\"");
            String filename = between(head, "filename=\"", "\"");
            if (filename != null) {
                req.uploads.put(filename, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    private void reply(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static JsonObject envelope(String result, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope("200", "成功", data);
    }

    static JsonObject fail(String message) {
        return envelope("500", message, EMPTY);
    }

    // ---- routes ----

    private JsonObject route(Request req) {
        for (Area area : areas) {
            JsonObject answer = area.route(this, req);
            if (answer != null) return answer;
        }
        if (req.route.startsWith("commonSelect/")) return select(req);
        switch (req.route) {
            case "captcha/getSMSCode": return sendSms(req);
            case "login/passwordLogin": return login(req, findUser("phone", req.params.get("phone")),
                    u -> str(u, "password").equals(req.params.get("password")), "账号或密码错误");
            case "login/smsLogin": return login(req, findUser("phone", req.params.get("phone")),
                    u -> req.params.get("code") != null && smsCodes.remove(str(u, "phone"), req.params.get("code")), "验证码错误");
            case "login/out":
                if (req.token != null) tokens.remove(req.token);
                return ok(null);
            case "appCurrency/getNewest": return newestVersion(req);
            case "estate/listByLoginUserid": return estatesOfUser(req);
            case "file/uploadFile": return upload(req);
            default: return generic(req);
        }
    }

    private JsonObject sendSms(Request req) {
        String phone = req.params.get("phone");
        if (findUser("phone", phone) == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject login(Request req, JsonObject user, java.util.function.Predicate<JsonObject> check, String wrong) {
        if (user == null || !check.test(user)) return fail(wrong);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("loginUsid", str(user, "id"));
        data.addProperty("loginPhone", str(user, "phone"));
        data.addProperty("loginUsname", str(user, "usname"));
        data.addProperty("loginNickname", str(user, "nickname"));
        data.addProperty("loginHeadImg", str(user, "head_img"));
        data.addProperty("token", token);
        return ok(data);
    }

    private JsonObject newestVersion(Request req) {
        JsonObject newest = null;
        for (JsonObject v : table("appCurrency")) {
            if (matches(v, req.params) && (newest == null
                    || v.get("app_version").getAsDouble() > newest.get("app_version").getAsDouble())) newest = v;
        }
        return newest == null ? fail("暂无版本信息") : ok(newest);
    }

    /** The user's estates: where they work (listWork) and where they live (listLive). */
    private JsonObject estatesOfUser(Request req) {
        if (req.userId == null) return envelope("501", "请先登录", EMPTY);
        JsonArray work = new JsonArray();
        JsonArray live = new JsonArray();
        for (JsonObject link : table("estateUser")) {
            if (!str(link, "user_id").equals(req.userId)) continue;
            JsonObject estate = find(table("estate"), "estate_id", str(link, "estate_id"));
            if (estate == null) continue;
            JsonObject row = estate.deepCopy();
            link.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            ("work".equals(str(link, "kind")) ? work : live).add(row);
        }
        JsonObject data = new JsonObject();
        data.add("listWork", work);
        data.add("listLive", live);
        return ok(data);
    }

    private JsonObject upload(Request req) {
        if (req.uploads.isEmpty()) return fail("没有文件");
        Map.Entry<String, byte[]> f = req.uploads.entrySet().iterator().next();
        String base = f.getKey().substring(f.getKey().lastIndexOf('/') + 1);
        String name = "upload/" + nextId() + "_" + base;
        files.put(name, f.getValue());
        JsonObject row = new JsonObject();
        row.addProperty("file_path", "/" + name);
        row.addProperty("file_name", base);
        return ok(row);
    }

    /** commonSelect/x: the rows of table x that match the ids sent, as a plain array. */
    private JsonObject select(Request req) {
        JsonArray all = new JsonArray();
        for (JsonObject r : table(req.route.substring("commonSelect/".length()))) if (matches(r, req.params)) all.add(r);
        return ok(all);
    }

    /** A fresh id for an added row or file. */
    synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** The field that names a table's rows: work_order_id for workOrder, unless seeded otherwise. */
    String key(String table) {
        return keys.computeIfAbsent(table, t -> t.replaceAll("([A-Z])", "_$1").toLowerCase() + "_id");
    }

    /** The row that the sent key (or id) names. */
    JsonObject row(String table, Map<String, String> params) {
        String id = params.getOrDefault(key(table), params.get("id"));
        if (id == null) return null;
        for (JsonObject r : table(table)) if (id.equals(str(r, key(table))) || id.equals(str(r, "id"))) return r;
        return null;
    }

    /** table/action: lists, gets, adds, updates and removals on the table named by the path. */
    JsonObject generic(Request req) {
        int slash = req.route.indexOf('/');
        String name = slash < 0 ? req.route : req.route.substring(0, slash);
        String action = slash < 0 ? "list" : req.route.substring(slash + 1);
        String a = action.toLowerCase();
        List<JsonObject> rows = table(name);
        boolean own = ownRows.contains(name) && req.userId != null;
        Map<String, String> filter = new LinkedHashMap<>(req.params);
        for (String k : new String[] {"pageNum", "pageSize", "page", "size", "limit", "pageNo"}) filter.remove(k);
        if (own) filter.put("user_id", req.userId);
        if (req.method.equals("DELETE") || a.startsWith("remove") || a.startsWith("delete")) {
            JsonObject row = row(name, req.params);
            return row != null && rows.remove(row) ? ok(null) : fail("记录不存在");
        }
        // a PUT (faceDepot/saveMyFace) changes the row it names, or the caller's own one
        if (!req.method.equals("PUT") && (a.startsWith("add") || a.startsWith("save") || a.startsWith("create") || a.startsWith("submit"))) {
            JsonObject row = new JsonObject();
            String id = nextId();
            row.addProperty("id", id);
            row.addProperty(key(name), id);
            if (req.body != null && req.body.isJsonObject()) req.body.getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            req.params.forEach(row::addProperty);
            row.addProperty(key(name), id);
            if (own) row.addProperty("user_id", req.userId);
            rows.add(row);
            return ok(new JsonPrimitive(id));
        }
        if (req.method.equals("PUT") || a.startsWith("update") || a.startsWith("edit") || a.startsWith("set")) {
            JsonObject row = row(name, req.params);
            if (row == null && own) row = rows.stream().filter(r -> matches(r, Map.of("user_id", req.userId))).findFirst().orElse(null);
            if (row == null && own) {
                row = defaults.containsKey(name) ? defaults.get(name).deepCopy() : new JsonObject();
                row.addProperty("user_id", req.userId);
                rows.add(row);
            }
            if (row == null) return fail("记录不存在");
            req.params.forEach(row::addProperty);
            return ok(null);
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : rows) if (matches(r, filter)) hits.add(r);
        if (a.contains("list") || a.equals("all")) return ok(page(hits, req.params));
        if (hits.isEmpty() && defaults.containsKey(name)) return ok(defaults.get(name).deepCopy());
        return hits.isEmpty() ? ok(null) : ok(hits.get(0));
    }

    static JsonElement page(List<JsonObject> hits, Map<String, String> params) {
        String pageNum = params.getOrDefault("pageNum", params.get("page"));
        if (pageNum == null) {
            JsonArray all = new JsonArray();
            hits.forEach(all::add);
            return all;
        }
        int num = Math.max(1, Integer.parseInt(pageNum));
        int size = Integer.parseInt(params.getOrDefault("pageSize", params.getOrDefault("size", "10")));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(hits.size(), num * size); i++) list.add(hits.get(i));
        boolean hasNext = num * size < hits.size();
        JsonObject p = new JsonObject();
        p.add("list", list);
        p.addProperty("nextPage", hasNext ? num + 1 : 0);
        p.addProperty("size", list.size());
        p.addProperty("total", hits.size());
        p.addProperty("hasNextPage", hasNext);
        p.addProperty("isFirstPage", num == 1);
        p.addProperty("isLastPage", !hasNext);
        return p;
    }

    // ---- table helpers ----

    JsonObject findUser(String key, String value) {
        return find(table("user"), key, value);
    }

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject r : rows) if (value != null && value.equals(str(r, key))) return r;
        return null;
    }

    /** A row matches when every sent value that names one of its fields is equal to it. */
    static boolean matches(JsonObject row, Map<String, String> filter) {
        for (Map.Entry<String, String> f : filter.entrySet()) {
            if (f.getValue().isEmpty() || !row.has(f.getKey())) continue;
            if (!f.getValue().equals(str(row, f.getKey()))) return false;
        }
        return true;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
