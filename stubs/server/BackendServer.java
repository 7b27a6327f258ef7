// Stand-in for the app's backend, which can't be had: a small working HTTP server on the JDK's
// com.sun.net.httpserver. It answers every path the app calls (WSConfig) with the JSON its parsers
// read (ApiUtils, Get*Operation), from the catalogue in /server/catalogue.json and from state kept
// in memory: terminals and users it registered, login tokens, praise counts, per-user orders and
// VIP state. Billing and VIP are never granted by the server itself; only a test's own call on
// markPaid / makeVip / allowVipByPhone grants them.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BackendServer {

    private static final String JSON = "application/json;charset=UTF-8";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final Pattern STILL_ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final Catalogue cat;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // ------------------------------------------------------------------ state (guarded by this)
    private final Map<String, Account> accounts = new HashMap<>();      // by userName
    private final Map<String, Session> sessions = new HashMap<>();      // by token (= uniqueId)
    private final Map<String, String> visitorTokenByMac = new HashMap<>();
    private final Map<String, Integer> praise = new HashMap<>();        // by mediaId
    private final Set<String> praiseRefused = new HashSet<>();          // by mediaId
    private final Set<String> playListEmpty = new HashSet<>();          // by mediaId
    private final Map<String, String> vipPhones = new HashMap<>();      // phone -> account granted ("" not yet)
    private final Map<String, byte[]> uploads = new HashMap<>();        // path -> image bytes
    private final Map<String, byte[]> images = new HashMap<>();         // path -> generated PNG
    private int nextUserId = 1;
    private int nextUpload = 1;
    private volatile int latestVersion = 1;
    private final byte[] apk = makeApk();

    private static final class Account {
        final String name;
        String md5;
        String nickName;
        final String id;
        String icon = "";
        boolean registered;
        boolean formalVip;
        boolean tempVip;
        String vipExpirationTime = "";
        final Set<String> paid = new HashSet<>();
        final Map<String, Order> orders = new LinkedHashMap<>();   // by productId
        final List<JsonObject> bought = new ArrayList<>();          // films bought one by one

        Account(String name, String id) {
            this.name = name;
            this.id = id;
            this.nickName = name;
        }
    }

    private static final class Order {
        String orderTime;
        boolean subscribed;
        final List<JsonObject> records = new ArrayList<>();
    }

    private static final class Session {
        final String token;
        final String mac;
        final Account account;   // null for a visitor

        Session(String token, String mac, Account account) {
            this.token = token;
            this.mac = mac;
            this.account = account;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private BackendServer(HttpServer http, ExecutorService executor) throws IOException {
        this.http = http;
        this.executor = executor;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.cat = new Catalogue();
        for (JsonObject film : cat.films.values()) {
            praise.put(Catalogue.str(film, "mediaId"), film.get("praise").getAsInt());
        }
    }

    // ================================================================== public API

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/", the value handed out as serviceUrl. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Test control: the product counts as paid (bought) for that user. */
    public synchronized void markPaid(String userName, String productId) {
        account(userName).paid.add(productId);
    }

    /** Test control: the user becomes a formal VIP (ifFormalVip "1"). */
    public synchronized void makeVip(String userName) {
        Account a = account(userName);
        a.formalVip = true;
        a.vipExpirationTime = LocalDate.now().plusYears(1).toString();
    }

    /**
     * Test control: the VIP-by-phone request for this phone answers "100" once, making the asking
     * account VIP, then "200" to that account and "300" to any other.
     */
    public synchronized void allowVipByPhone(String phone) {
        vipPhones.putIfAbsent(phone, "");
    }

    /** Test control: praising this title answers "404" from now on, as for a title gone offline. */
    public synchronized void refusePraise(String mediaId) {
        praiseRefused.add(mediaId);
    }

    /** Test control: the play list of this title comes with no play entry, as before its files are out. */
    public synchronized void emptyPlayList(String mediaId) {
        playListEmpty.add(mediaId);
    }

    /** Test control: the versionCode the upgrade JSON offers (default 1, the app's own). */
    public void setLatestVersion(int versionCode) {
        latestVersion = versionCode;
    }

    /** The account of that name, created (unregistered) if a test control names it first. */
    private Account account(String userName) {
        return accounts.computeIfAbsent(userName, n -> new Account(n, "u" + nextUserId++));
    }

    // ================================================================== HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            synchronized (this) {
                reply = route(path, q, ex, body);
            }
        } catch (RuntimeException e) {
            reply = text(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * Query values, URL-decoded; a value that still looks %-encoded afterwards (the app
     * encodes keyWord, type, area, years and nickName itself before its network layer does) is
     * decoded again.
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            for (int i = 0; i < 3 && STILL_ENCODED.matcher(value).find(); i++) {
                String again = decode(value);
                if (again.equals(value)) {
                    break;
                }
                value = again;
            }
            q.putIfAbsent(key, value);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(String path, Map<String, String> q, HttpExchange ex, byte[] body) throws IOException {
        switch (path) {
            case "auth/terauth/authTerminal":
                return json(authTerminal(q));
            case "auth/terauth/logOut":
                return json(logOut(q));
            case "register":
                return json(register(q));
            case "apiBoxHome/boxHome":
                return json(boxHome());
            case "apiCategory/getCategory":
                return json(ok(dList(cat.columns.values().stream()
                        .map(c -> Catalogue.columnItem(c, base)).toList())));
            case "apiCategory/getSubCategory":
                return json(subCategory(q.get("categoryId")));
            case "apiCategory/getRealByColumn":
                return json(realByColumn(q));
            case "apiMovies/getMovies":
                return json(movie(session(q), q.get("moviesId")));
            case "apiRecommends/getRecommends":
                return json(recommends(q.get("contentId")));
            case "apiContents/getSearch":
                return json(search(q.get("keyWord")));
            case "apiSubject/getAllSubject":
                return json(ok(dList(cat.subjects.values().stream()
                        .map(s -> Catalogue.subjectItem(s, base)).toList())));
            case "apiContent/getSubject":
                return json(subject(q.get("contentId")));
            case "apiFilter/getFilters": {
                JsonObject o = message("200", "成功");
                o.add("filters", cat.root.get("filters").deepCopy());
                return json(o);
            }
            case "apiLive/getChannels":
                return json(ok(dList(cat.channels.values().stream()
                        .map(c -> Catalogue.channelItem(c, base)).toList())));
            case "apiLive/getWeekTime":
                return json(ok(weekTime()));
            case "apiLive/getEPG":
                return json(epg(q.get("channelId"), q.get("programTime")));
            case "apiProduct/productDetails":
                return json(productDetails(q.get("productId"), q.get("assetId")));
            case "apiProduct/purchase":
                return json(purchase(session(q), q.get("productId"), q.get("assetId")));
            case "apiProduct/vodAuth": {
                String[] state = vodAuth(session(q), q.get("contentId"));
                return json(message(state[0], state[1]));
            }
            case "apiPlay/getPlayList":
                return json(playList(session(q), q.get("contentId"), q.get("dramaId")));
            case "apiUserInfo/monProductOrders":
                return json(ok(dList(monthlyOrders(user(q)))));
            case "apiUserInfo/otherMonProducts":
                return json(ok(dList(otherMonthlyProducts(user(q)))));
            case "apiUserInfo/monProductOrderDetails":
                return json(ok(dList(orderRecords(user(q), q.get("productId")))));
            case "apiMovies/purchaseHistory": {
                Account a = user(q);
                return json(ok(dList(Catalogue.listItems(a == null ? List.of() : a.bought, base))));
            }
            case "apiMovies/watchSchedule": {
                JsonObject o = new JsonObject();
                o.addProperty("msg", "成功");
                JsonObject result = new JsonObject();
                result.addProperty("result", session(q) != null && cat.films.containsKey(q.get("moviesID")));
                o.add("data", result);
                return json(o);
            }
            case "apiAds/adsPV":
                return json(message("200", "成功"));
            case "apiUserInfo/numProductOrders":
                return json(ok(dList(perUseRecords(user(q)))));
            case "apiUserInfo/subscribe":
                return json(subscribe(user(q), q.get("productId")));
            case "apiUserInfo/unsubscribe":
                return json(unsubscribe(user(q), q.get("productId")));
            case "apiPraise/doPraise":
                return json(doPraise(q.get("moviesId")));
            case "apiTelecom/getTelecomInfo":
                return json(ok(vipInfo("0", "成功")));
            case "apiTelecom/getVipRecommendList":
                return json(vipRecommends());
            case "apiTelecom/getVipRightByPhoneNumber":
                return json(vipByPhone(user(q), q.get("phoneNumber")));
            case "apiTelecom/telecomOrderSuccess":
                return json(telecomOrderSuccess(session(q), q.get("phoneNumber")));
            case "apiTerminal/getAccountInfo":
                return json(accountInfo(q.containsKey("uid") ? q.get("uid") : q.get("uniqueId")));
            case "***/getHotWords": {
                JsonObject o = new JsonObject();
                o.addProperty("statusCode", "000000");
                o.addProperty("msg", "成功");
                o.add("hotWords", cat.root.get("hotWords").deepCopy());
                return json(o);
            }
            case "mUploadImg.do":
                return json(upload(q.get("id"), ex.getRequestHeaders().getFirst("Content-Type"), body));
            case "upgrade.json":
                return json(upgradeInfo());
            case "app.apk":
                return new Reply(200, "application/vnd.android.package-archive", apk);
            default:
                break;
        }
        if (path.equals("otaup/apkJson/" + djbHash(Catalogue.str(cat.root.getAsJsonObject("upgrade"), "packageName"))
                + "/upgrade.json")) {
            return json(legacyUpgradeInfo());
        }
        if (path.startsWith("img/")) {
            return new Reply(200, "image/png", image(path));
        }
        if (path.startsWith("upload/") && uploads.containsKey(path)) {
            byte[] bytes = uploads.get(path);
            return new Reply(200, imageType(bytes), bytes);
        }
        if ((path.startsWith("media/") || path.startsWith("live/")) && path.endsWith(".m3u8")) {
            String[] parts = path.substring(0, path.length() - ".m3u8".length()).split("/");
            boolean live = parts[0].equals("live");
            // media/{film}/{episode}: the film's length; live/{channel}: the channel's time-shift window
            JsonObject item = live ? (parts.length == 2 ? cat.channels.get(parts[1]) : null) : cat.films.get(parts[1]);
            return new Reply(200, "application/vnd.apple.mpegurl", playlist(item, live));
        }
        if (path.startsWith("telecom/")) {
            JsonElement title = cat.root.getAsJsonObject("telecom").getAsJsonObject("pages")
                    .get(path.substring("telecom/".length()));
            if (title != null) {
                String t = title.getAsString();
                return new Reply(200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + t
                        + "</title></head><body><h3>" + t + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        return text(404, "not found: /" + path);
    }

    private Reply json(JsonObject o) {
        return new Reply(200, JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ================================================================== envelopes

    private static JsonObject message(String status, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        m.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("message", m);
        return o;
    }

    private static JsonObject withData(String status, String msg, JsonElement data) {
        JsonObject o = message(status, msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return withData("200", "成功", data);
    }

    private static JsonObject dList(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("dList", list);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ================================================================== terminals and users

    private Session session(Map<String, String> q) {
        String token = q.get("uniqueId");
        return token == null ? null : sessions.get(token);
    }

    private Account user(Map<String, String> q) {
        Session s = session(q);
        return s == null ? null : s.account;
    }

    private Session newSession(String mac, Account account) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), mac, account);
        sessions.put(s.token, s);
        return s;
    }

    private JsonObject authInfo(String token, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("loginName", a == null ? "" : a.name);
        o.addProperty("serviceUrl", base);
        o.addProperty("optUrl", base + "upgrade.json");
        o.addProperty("ifFormalVip", a != null && a.formalVip ? "1" : "0");
        o.addProperty("ifTempVip", a != null && a.tempVip ? "1" : "0");
        o.addProperty("accountType", a == null ? "0" : "1");
        o.addProperty("id", a == null ? "" : a.id);
        o.addProperty("nickName", a == null ? "" : a.nickName);
        o.addProperty("icon", a == null ? "" : a.icon);
        o.addProperty("vipExpirationTime", a == null ? "" : a.vipExpirationTime);
        return o;
    }

    private JsonObject authTerminal(Map<String, String> q) {
        String mac = q.getOrDefault("mac", "");
        String userName = q.get("userName");
        if (empty(userName)) {
            String token = visitorTokenByMac.get(mac);
            if (token == null || !sessions.containsKey(token)) {
                token = newSession(mac, null).token;
                visitorTokenByMac.put(mac, token);
            }
            return withData("200", "终端认证成功", authInfo(token, null));
        }
        Account a = accounts.get(userName);
        String pass = q.get("passWord");
        if (a == null || !a.registered || pass == null || !pass.equalsIgnoreCase(a.md5)) {
            return withData("401", "用户名或密码错误", authInfo("", null));
        }
        return withData("200", "登录成功", authInfo(newSession(mac, a).token, a));
    }

    private JsonObject logOut(Map<String, String> q) {
        Session s = session(q);
        String mac = s == null ? "" : s.mac;
        if (s != null && s.account != null) {
            sessions.remove(s.token);
        }
        String token = newSession(mac, null).token;
        visitorTokenByMac.put(mac, token);
        return withData("200", "注销成功", authInfo(token, null));
    }

    private JsonObject register(Map<String, String> q) {
        String userName = q.get("userName");
        String pass = q.get("passWord");
        if (empty(userName) || empty(pass)) {
            return withData("400", "用户名和密码不能为空", authInfo("", null));
        }
        userName = userName.trim();
        Account existing = accounts.get(userName);
        if (existing != null && existing.registered) {
            return withData("300", "该用户名已被注册", authInfo("", null));
        }
        Account a = account(userName);
        a.registered = true;
        a.md5 = pass.trim().toLowerCase(Locale.ROOT);
        a.nickName = empty(q.get("nickName")) ? userName : q.get("nickName").trim();
        return withData("200", "注册成功", authInfo("", a));
    }

    private JsonObject accountInfo(String token) {
        JsonObject o = new JsonObject();
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            o.addProperty("statusCode", "100001");
            o.addProperty("msg", "终端未认证");
            return o;
        }
        Account a = s.account;
        o.addProperty("statusCode", "000000");
        o.addProperty("msg", "成功");
        o.addProperty("accountName", a == null ? "游客" : a.name);
        o.addProperty("userName", a == null ? "游客" : a.nickName);
        o.addProperty("phoneNo", "");
        o.addProperty("mainMac", s.mac);
        JsonArray macs = new JsonArray();
        if (!s.mac.isEmpty()) {
            macs.add(s.mac);
        }
        o.add("bindMac", macs);
        JsonArray subscription = new JsonArray();
        int month = 0;
        if (a != null) {
            for (Map.Entry<String, Order> e : a.orders.entrySet()) {
                JsonObject p = cat.products.get(e.getKey());
                subscription.add(Catalogue.str(p, "productName"));
                if (e.getValue().subscribed && Catalogue.isMonthly(p)) {
                    month += Integer.parseInt(Catalogue.str(p, "productPrice"));
                }
            }
        }
        o.addProperty("monthExp", month + ".00");
        o.addProperty("balance", "0.00");
        o.add("subscription", subscription);
        return o;
    }

    private JsonObject upload(String userId, String contentType, byte[] body) throws IOException {
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.registered && each.id.equals(userId)) {
                a = each;
            }
        }
        if (a == null) {
            return withData("404", "用户不存在", new JsonObject());
        }
        byte[] image = multipartFile(contentType, body);
        if (image.length == 0) {
            return withData("400", "请选择要上传的图片", new JsonObject());
        }
        String path = "upload/head_" + a.id + "_" + nextUpload++ + (imageType(image).equals("image/png") ? ".png" : ".jpg");
        uploads.put(path, image);
        a.icon = base + path;
        JsonObject data = new JsonObject();
        data.addProperty("icon", a.icon);
        return withData("200", "上传成功", data);
    }

    /** The file part of a multipart/form-data body (the part with a filename), else the raw body. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        Matcher m = contentType == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (m == null || !contentType.startsWith("multipart/") || !m.find()) {
            return body;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] fallback = new byte[0];
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headers = at + delimiter.length;
            int contentStart = indexOf(body, headerEnd, headers);
            if (contentStart < 0) {
                break;
            }
            contentStart += headerEnd.length;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                break;
            }
            int contentEnd = next - 2;   // the CRLF before the delimiter
            String head = new String(body, headers, contentStart - headers, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (head.contains("filename=")) {
                return content;
            }
            if (fallback.length == 0) {
                fallback = content;
            }
            at = next;
        }
        return fallback;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 1 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ================================================================== catalogue

    private JsonObject boxHome() {
        JsonArray groups = new JsonArray();
        for (JsonElement e : cat.root.getAsJsonArray("home")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = dList(Catalogue.listItems(cat.filmsOf(g.getAsJsonArray("items")), base));
            for (String key : new String[] {"title", "showType", "link", "ifScreen"}) {
                group.addProperty(key, Catalogue.str(g, key));
            }
            groups.add(group);
        }
        return ok(groups);
    }

    private JsonObject subCategory(String categoryId) {
        JsonObject column = categoryId == null ? null : cat.columns.get(categoryId);
        if (column != null) {
            List<JsonObject> subs = new ArrayList<>();
            for (JsonElement sub : column.getAsJsonArray("subColumns")) {
                subs.add(Catalogue.subColumnItem(sub.getAsJsonObject(), column));
            }
            return ok(dList(subs));
        }
        if (categoryId != null && (cat.subjects.containsKey(categoryId) || cat.subColumnParent.containsKey(categoryId))) {
            return ok(dList(List.of()));
        }
        return withData("404", "栏目不存在", dList(List.of()));
    }

    /** Films of a column, sub-column or subject id; null or "" means the whole catalogue. */
    private List<JsonObject> filmsOfColumn(String id) {
        if (empty(id)) {
            return new ArrayList<>(cat.films.values());
        }
        if (cat.subjects.containsKey(id)) {
            return cat.filmsOf(cat.subjects.get(id).getAsJsonArray("items"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject film : cat.films.values()) {
            if (id.equals(Catalogue.str(film, "columnId")) || id.equals(Catalogue.str(film, "subColumnId"))) {
                out.add(film);
            }
        }
        return out;
    }

    private static boolean matches(String wanted, String actual) {
        return empty(wanted) || "全部".equals(wanted.trim()) || wanted.trim().equals(actual);
    }

    private JsonObject realByColumn(Map<String, String> q) {
        List<JsonObject> films = filmsOfColumn(q.get("columnId"));
        String sub = q.get("subColumnId");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject film : films) {
            boolean inSub = empty(sub) || "SJ".equals(sub) || sub.equals(Catalogue.str(film, "subColumnId"));
            if (inSub && matches(q.get("type"), Catalogue.str(film, "type"))
                    && matches(q.get("area"), Catalogue.str(film, "area"))
                    && matches(q.get("years"), Catalogue.str(film, "year"))) {
                hits.add(film);
            }
        }
        hits = new ArrayList<>(Catalogue.listItems(hits, base));
        // A subject placed in a column ("columnId") follows the column's films as an "SJ" item.
        for (JsonObject subject : cat.subjects.values()) {
            if (!empty(q.get("columnId")) && q.get("columnId").equals(Catalogue.str(subject, "columnId"))
                    && empty(sub) && matches(q.get("type"), Catalogue.str(subject, "type"))
                    && matches(q.get("area"), Catalogue.str(subject, "area"))
                    && matches(q.get("years"), Catalogue.str(subject, "year"))) {
                hits.add(Catalogue.subjectItem(subject, base));
            }
        }
        int page = parseInt(q.get("pageNumber"));
        int size = parseInt(q.get("pageSize"));
        if (size > 0) {
            int from = (Math.max(page, 1) - 1) * size;
            hits = from >= hits.size() ? List.of() : hits.subList(from, Math.min(hits.size(), from + size));
        }
        return ok(dList(hits));
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Up to six other films, same sub-column first, then the same column. */
    private List<JsonObject> related(JsonObject film) {
        List<JsonObject> out = new ArrayList<>();
        for (String key : new String[] {"subColumnId", "columnId"}) {
            for (JsonObject other : cat.films.values()) {
                if (out.size() < 6 && other != film && !out.contains(other)
                        && Catalogue.str(other, key).equals(Catalogue.str(film, key))) {
                    out.add(other);
                }
            }
        }
        return out;
    }

    /** A title sold as a product (not VIP: the app gates those) has its addresses only for a user who has it. */
    private JsonObject movie(Session s, String id) {
        JsonObject film = id == null ? null : cat.films.get(id);
        if (film == null) {
            return message("404", "影片不存在或已下线");
        }
        boolean sold = !Catalogue.str(film, "productId").isEmpty() && !"1".equals(Catalogue.str(film, "ifVipMovie"));
        return ok(Catalogue.detail(film, praise.get(id), related(film), base, !sold || "5".equals(vodAuth(s, id)[0])));
    }

    private JsonObject recommends(String id) {
        JsonObject film = id == null ? null : cat.films.get(id);
        if (film == null) {
            return message("404", "影片不存在或已下线");
        }
        return ok(dList(Catalogue.listItems(related(film), base)));
    }

    private JsonObject search(String keyWord) {
        List<JsonObject> hits = new ArrayList<>();
        if (!empty(keyWord)) {
            String k = keyWord.trim().toLowerCase(Locale.ROOT);
            for (JsonObject film : cat.films.values()) {
                if (Catalogue.str(film, "name").toLowerCase(Locale.ROOT).contains(k)
                        || Catalogue.str(film, "actor").toLowerCase(Locale.ROOT).contains(k)) {
                    hits.add(film);
                }
            }
        }
        return ok(dList(Catalogue.listItems(hits, base)));
    }

    private JsonObject subject(String id) {
        JsonObject subject = id == null ? null : cat.subjects.get(id);
        if (subject == null) {
            return message("404", "专题不存在");
        }
        JsonObject data = dList(Catalogue.listItems(cat.filmsOf(subject.getAsJsonArray("items")), base));
        data.addProperty("bgPosterUrl", base + "img/subject/" + id + "_bg.png");
        return ok(data);
    }

    private JsonObject vipRecommends() {
        JsonArray list = new JsonArray();
        for (JsonObject film : cat.films.values()) {
            if ("1".equals(Catalogue.str(film, "ifVipMovie"))) {
                list.add(Catalogue.listItem(film, base));
            }
        }
        return ok(list);
    }

    private JsonObject doPraise(String id) {
        if (id == null || !praise.containsKey(id) || praiseRefused.contains(id)) {
            return message("404", "影片不存在或已下线");
        }
        praise.merge(id, 1, Integer::sum);
        return message("200", "点赞成功");
    }

    // ================================================================== live

    /** The last seven days, today last (index 6 = currentIndex). */
    private JsonObject weekTime() {
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.minusDays(6 - i);
            JsonObject day = new JsonObject();
            day.addProperty("programDate", d.toString());
            day.addProperty("week", WEEK[d.getDayOfWeek().getValue() - 1]);
            day.addProperty("index", i);
            days.add(day);
        }
        JsonObject o = new JsonObject();
        o.addProperty("currentIndex", 6);
        o.add("weekDates", days);
        return o;
    }

    /**
     * Programmes of a channel on a day (yyyy-MM-dd; empty = today) within the last seven days.
     * Past days carry a look-back programUrl, today's programmes an empty one; a channel's
     * "emptyDaysAgo" days, other dates and unknown channels have no programmes.
     */
    private JsonObject epg(String channelId, String programTime) {
        JsonArray programs = new JsonArray();
        JsonObject channel = channelId == null ? null : cat.channels.get(channelId);
        LocalDate today = LocalDate.now();
        LocalDate day;
        try {
            day = empty(programTime) ? today : LocalDate.parse(programTime.trim());
        } catch (DateTimeParseException e) {
            day = null;
        }
        if (channel != null && day != null) {
            long ago = today.toEpochDay() - day.toEpochDay();
            boolean emptyDay = false;
            for (JsonElement e : channel.getAsJsonArray("emptyDaysAgo")) {
                emptyDay |= e.getAsLong() == ago;
            }
            if (ago > -8 && ago < 7 && !emptyDay) {
                for (JsonElement e : channel.getAsJsonArray("programmes")) {
                    JsonArray p = e.getAsJsonArray();
                    String start = p.get(0).getAsString();
                    JsonObject program = new JsonObject();
                    program.addProperty("programName", p.get(1).getAsString());
                    program.addProperty("programStartTime", start);
                    program.addProperty("programUrl", ago <= 0 ? ""
                            : base + "live/" + channelId + "/" + day + "/" + start.replace(":", "") + ".m3u8");
                    programs.add(program);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("programs", programs);
        return o;
    }

    /** An HLS playlist of 10-second segments adding up to the item's "minutes" (none without). */
    private static byte[] playlist(JsonObject item, boolean live) {
        StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        int segments = item != null && item.has("minutes") ? item.get("minutes").getAsInt() * 6 : 0;
        for (int i = 0; i < segments; i++) {
            s.append("#EXTINF:10.0,\n").append(i).append(".ts\n");
        }
        return s.append(live ? "" : "#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ================================================================== products and billing

    /** The product asked for, or (productId empty) the product that charges for the asset. */
    private JsonObject product(String productId, String assetId) {
        if (!empty(productId)) {
            return cat.products.get(productId.trim());
        }
        JsonObject film = assetId == null ? null : cat.films.get(assetId);
        return film == null ? null : cat.products.get(Catalogue.str(film, "productId"));
    }

    private JsonObject productDetails(String productId, String assetId) {
        JsonObject p = product(productId, assetId);
        return p == null ? message("404", "产品不存在") : ok(Catalogue.productItem(p));
    }

    /** {status, msg} of apiProduct/vodAuth: "0" free, "1" must buy (msg: the film's buyMsg, if any), "3" visitor, "4" unknown, "5" bought. */
    private String[] vodAuth(Session s, String contentId) {
        JsonObject film = contentId == null ? null : cat.films.get(contentId);
        if (film == null) {
            return new String[] {"4", "影片不存在或已下线"};
        }
        String productId = Catalogue.str(film, "productId");
        if (productId.isEmpty()) {
            return new String[] {"0", "免费影片"};
        }
        Account a = s == null ? null : s.account;
        if (a == null) {
            return new String[] {"3", "请先登录"};
        }
        boolean vip = (a.formalVip || a.tempVip) && "1".equals(Catalogue.str(film, "ifVipMovie"));
        if (vip || a.paid.contains(productId)) {
            return new String[] {"5", "已购买"};
        }
        String buyMsg = Catalogue.str(film, "buyMsg");
        return new String[] {"1", buyMsg.isEmpty() ? "请先购买该影片" : buyMsg};
    }

    private JsonObject playList(Session s, String contentId, String dramaId) {
        String[] state = vodAuth(s, contentId);
        if (!"0".equals(state[0]) && !"5".equals(state[0])) {
            return message("1".equals(state[0]) ? "402" : "3".equals(state[0]) ? "403" : "404", state[1]);
        }
        JsonObject film = cat.films.get(contentId);
        int episode = 1;
        if (!empty(dramaId)) {
            episode = 0;
            for (int n = 1; n <= Catalogue.episodeCount(film); n++) {
                if (Catalogue.dramaId(film, n).equals(dramaId.trim())) {
                    episode = n;
                }
            }
            if (episode == 0) {
                return message("404", "剧集不存在");
            }
        }
        JsonObject play = new JsonObject();
        play.addProperty("hvga", "高清");
        play.addProperty("formatName", "高清");
        play.addProperty("playUrl", Catalogue.playUrl(film, episode, base));
        JsonArray plays = new JsonArray();
        if (!playListEmpty.contains(contentId)) {
            plays.add(play);
        }
        JsonObject ads = new JsonObject();
        for (String kind : new String[] {"headAds", "pauseAds", "tailAds"}) {
            JsonArray list = new JsonArray();
            if (film.has("ads") && film.getAsJsonObject("ads").has(kind)) {
                for (JsonElement e : film.getAsJsonObject("ads").getAsJsonArray(kind)) {
                    JsonObject ad = e.getAsJsonObject().deepCopy();
                    ad.addProperty("url", base + Catalogue.str(ad, "url"));
                    list.add(ad);
                }
            }
            ads.add(kind, list);
        }
        JsonObject data = new JsonObject();
        data.add("palyInfo", plays);
        data.add("adsInfo", ads);
        return ok(data);
    }

    private static JsonObject record(String assetName, String price, String stateCode, String stateText) {
        JsonObject r = new JsonObject();
        r.addProperty("assetName", assetName);
        r.addProperty("orderPrice", price);
        r.addProperty("orderTime", now());
        r.addProperty("stateCode", stateCode);
        r.addProperty("stateText", stateText);
        return r;
    }

    /** Checks shared by purchase and subscribe; null when the user may order the product. */
    private JsonObject orderRefusal(Account a, JsonObject p) {
        if (a == null) {
            return message("403", "请先登录");
        }
        if (p == null) {
            return message("404", "产品不存在");
        }
        if (!a.paid.contains(Catalogue.str(p, "productId"))) {
            return message("402", "订单未支付，请先完成支付");
        }
        return null;
    }

    private Order order(Account a, JsonObject p) {
        Order o = a.orders.computeIfAbsent(Catalogue.str(p, "productId"), k -> new Order());
        o.orderTime = now();
        o.subscribed = true;
        return o;
    }

    private JsonObject purchase(Session s, String productId, String assetId) {
        Account a = s == null ? null : s.account;
        JsonObject p = product(productId, assetId);
        JsonObject refusal = orderRefusal(a, p);
        if (refusal != null) {
            return refusal;
        }
        JsonObject film = assetId == null ? null : cat.films.get(assetId);
        String assetName = film == null ? Catalogue.str(p, "productName") : Catalogue.str(film, "name");
        order(a, p).records.add(record(assetName, Catalogue.str(p, "productPrice"), "1", "订购成功"));
        if (film != null && !a.bought.contains(film)) {
            a.bought.add(film);
        }
        return message("200", "订购成功");
    }

    private JsonObject subscribe(Account a, String productId) {
        JsonObject p = product(productId, null);
        JsonObject refusal = orderRefusal(a, p);
        if (refusal != null) {
            return refusal;
        }
        order(a, p).records.add(record(Catalogue.str(p, "productName"), Catalogue.str(p, "productPrice"), "1", "续订成功"));
        return message("200", "续订成功");
    }

    private JsonObject unsubscribe(Account a, String productId) {
        if (a == null) {
            return message("403", "请先登录");
        }
        Order o = productId == null ? null : a.orders.get(productId);
        if (o == null || !o.subscribed) {
            return message("404", "您未订购该产品");
        }
        JsonObject p = cat.products.get(productId);
        o.subscribed = false;
        o.records.add(record(Catalogue.str(p, "productName"), "0", "0", "退订成功"));
        return message("200", "退订成功");
    }

    private List<JsonObject> monthlyOrders(Account a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (Map.Entry<String, Order> e : a.orders.entrySet()) {
                JsonObject p = cat.products.get(e.getKey());
                if (Catalogue.isMonthly(p)) {
                    JsonObject item = Catalogue.productItem(p);
                    item.addProperty("orderPrice", Catalogue.str(p, "productPrice"));
                    item.addProperty("orderTime", e.getValue().orderTime);
                    item.addProperty("subscribeFlag", e.getValue().subscribed ? "1" : "0");
                    item.addProperty("subscribeText", e.getValue().subscribed ? "已订购" : "已退订");
                    out.add(item);
                }
            }
        }
        return out;
    }

    private List<JsonObject> otherMonthlyProducts(Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : cat.products.values()) {
            if (Catalogue.isMonthly(p) && (a == null || !a.orders.containsKey(Catalogue.str(p, "productId")))) {
                out.add(Catalogue.productItem(p));
            }
        }
        return out;
    }

    private List<JsonObject> orderRecords(Account a, String productId) {
        Order o = a == null || productId == null ? null : a.orders.get(productId);
        return o == null ? List.of() : o.records;
    }

    private List<JsonObject> perUseRecords(Account a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (Map.Entry<String, Order> e : a.orders.entrySet()) {
                if (!Catalogue.isMonthly(cat.products.get(e.getKey()))) {
                    out.addAll(e.getValue().records);
                }
            }
        }
        return out;
    }

    // ================================================================== VIP (telecom)

    private JsonObject vipInfo(String resultCode, String resultInfo) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", resultCode);
        o.addProperty("resultInfo", resultInfo);
        o.addProperty("telecom_wap_path", base + "telecom/order.html");
        o.addProperty("telecom_flowpackage_path", base + "telecom/package.html");
        o.addProperty("telecom_agreement_path", base + "telecom/agreement.html");
        o.addProperty("telecom_flowpackage_name", Catalogue.str(cat.root.getAsJsonObject("telecom"), "packageName"));
        return o;
    }

    private JsonObject vipByPhone(Account a, String phone) {
        String owner = phone == null ? null : vipPhones.get(phone.trim());
        if (a == null || owner == null || !(owner.isEmpty() || owner.equals(a.name))) {
            return ok(vipInfo("300", "该号码暂不能开通VIP"));
        }
        if (owner.equals(a.name)) {
            return ok(vipInfo("200", "该号码已开通VIP"));
        }
        vipPhones.put(phone.trim(), a.name);
        a.formalVip = true;
        a.vipExpirationTime = LocalDate.now().plusYears(1).toString();
        return ok(vipInfo("100", "VIP开通成功"));
    }

    /** Confirms a telecom order: only for a phone a test allowed (temporary VIP) or a VIP user. */
    private JsonObject telecomOrderSuccess(Session s, String phone) {
        Account a = s == null ? null : s.account;
        String token = s == null ? "" : s.token;
        boolean allowed = phone != null && vipPhones.containsKey(phone.trim());
        if (a != null && (allowed || a.formalVip || a.tempVip)) {
            if (a.formalVip) {
                return withData("200", "您已是VIP用户", authInfo(token, a));
            }
            a.tempVip = true;
            return withData("200", "订购成功，您已成为临时VIP用户", authInfo(token, a));
        }
        return withData("300", "未查询到订购记录", authInfo(token, a));
    }

    // ================================================================== upgrade and files

    private JsonObject upgradeInfo() {
        JsonObject u = cat.root.getAsJsonObject("upgrade");
        JsonObject o = new JsonObject();
        o.addProperty("packageName", Catalogue.str(u, "packageName"));
        o.addProperty("description", Catalogue.str(u, "description"));
        o.addProperty("iconUrl", base + "img/app/icon.png");
        o.addProperty("linkUrl", base + "app.apk");
        o.addProperty("shareCentent", Catalogue.str(u, "shareCentent"));
        JsonObject phone = new JsonObject();
        phone.addProperty("type", "phone");
        phone.addProperty("URL", base + "app.apk");
        phone.addProperty("versionCode", latestVersion);
        phone.addProperty("update_info", Catalogue.str(u, "update_info"));
        JsonArray data = new JsonArray();
        data.add(phone);
        o.add("data", data);
        return o;
    }

    /** The older upgrade JSON (com.mivinex.upgrade.JsonInfo), served at a path made of the package's hash. */
    private JsonObject legacyUpgradeInfo() {
        JsonObject pkg = new JsonObject();
        pkg.addProperty("UPGRADE_VERSION_INFO", String.valueOf(latestVersion));
        pkg.addProperty("URL", base + "app.apk");
        pkg.addProperty("UPGRADE_REMARK", Catalogue.str(cat.root.getAsJsonObject("upgrade"), "update_info"));
        JsonArray list = new JsonArray();
        list.add(pkg);
        JsonObject o = new JsonObject();
        o.addProperty("STATUS_CD", "0");
        o.add("PACKAGESLIST", list);
        return o;
    }

    /** The DJB hash of a package name, as the older upgrade check puts it in the path. */
    private static String djbHash(String s) {
        long h = 5381;
        for (int i = 0; i < s.length(); i++) {
            h = ((h << 5) + h) + s.charAt(i);
        }
        return String.valueOf(h).replace("-", "000");
    }

    /** A tiny solid-colour PNG; the colour follows the path, so each poster looks its own. */
    private byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(path, png);
        }
        return png;
    }

    /** The "new version" package: a zip of about 3 MB, so the download shows progress in MB (content is filler). */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                byte[] filler = new byte[3 * 1024 * 1024];
                new Random(1).nextBytes(filler);
                zip.write(filler);
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
