// The backend replacement (a stand-in for the app's server), written for this project: see the class comment.
package com.fenvilin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement of the app's backend for tests: a small HTTP server on 127.0.0.1 that answers
 * every path of ApiService and AApiService (under /api/), takes uploads at POST /api/upload and
 * serves them at GET /files/&lt;name&gt;. Its data lives in memory, loaded from stubs/server/seed.json
 * (read from the root of the class path); every change persists until {@link #reset()} or a restart.
 *
 * <p>Requests are form fields (POST) or query parameters (GET); every answer is
 * {"code":200,"message":…,"data":…}, and a refusal carries another code with a message the app
 * shows. SMS codes are printed to stdout with the phone.
 *
 * <p>Start: {@code java -cp <test classes>:<gson jar> com.fenvilin.backend.Backend [port]}
 * (default port 18421, the port of the app's server_url setting). Tests: {@code Backend.start(18421)}
 * … {@code stop()}.
 */
public final class Backend {

    public static final int DEFAULT_PORT = 18421;
    static final int PAGE_SIZE = 10;
    static final String KEY_REGISTER = "driver.register.code";
    static final String KEY_FORGET = "driver.forget.password";
    private static final byte[] TINY_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final String[] AUTH_TEXT = {"driver_name", "person_id", "overall_long"};
    private static final String[] AUTH_PHOTOS = {"person_positive", "person_side", "person_travel",
            "person_travel_side", "person_hold", "person_driver", "car_photo", "person_practitioners",
            "person_practitioners_inside"};

    /** A refusal: answered as {code, message} with HTTP 200, so the app shows the message. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(Map<String, String> p) throws Refusal;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Set<String> seedImages = new HashSet<>();
    private String seedText;
    private JsonObject db;
    /** Uploaded files by name. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** SMS codes by phone + "|" + key, and the last code sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** The ID-card face each phone last had recognised: {name, num}. */
    private final Map<String, JsonObject> idCards = new HashMap<>();
    /** Ids of the accounts logged in. */
    private final Set<String> sessions = new HashSet<>();
    private int uploads;
    private String host = "127.0.0.1:" + DEFAULT_PORT;

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            seedText = new String(Forms.readAll(in), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("[A-Za-z0-9_.-]+\\.(png|jpg|jpeg)").matcher(seedText);
        while (m.find()) {
            seedImages.add(m.group());
        }
        reset();
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    // ---------------------------------------------------------------- API for tests and main

    /** Starts the backend on 127.0.0.1:port (0 picks a free port) with the seed data. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Puts every piece of data back to the seed and forgets uploads, codes and sessions. */
    public synchronized void reset() {
        db = JsonParser.parseString(seedText).getAsJsonObject();
        JsonObject defaults = db.remove("order_defaults").getAsJsonObject();
        for (JsonElement e : table("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                if (!o.has(d.getKey())) {
                    o.add(d.getKey(), d.getValue().deepCopy());
                }
            }
        }
        files.clear();
        codes.clear();
        lastCodes.clear();
        idCards.clear();
        sessions.clear();
        uploads = 0;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A copy of the stored order (raw fields, without the nested parties), or null. */
    public synchronized JsonObject order(String id) {
        JsonObject o = find("orders", "id", id);
        return o == null ? null : o.deepCopy();
    }

    /** Stores one more order, e.g. a copy of order(id) under a new id (data the app cannot make). */
    public synchronized void addOrder(JsonObject order) {
        table("orders").add(order.deepCopy());
    }

    /** A copy of the stored account (with password, auth_info, candraw, profit …), or null. */
    public synchronized JsonObject account(String phone) {
        JsonObject a = find("accounts", "phone", phone);
        return a == null ? null : a.deepCopy();
    }

    /** Whether the account of this phone is logged in (driver/login without driver/loginOut). */
    public synchronized boolean isLoggedIn(String phone) {
        JsonObject a = find("accounts", "phone", phone);
        return a != null && sessions.contains(s(a, "id"));
    }

    /** A copy of all data: accounts, orders, city_prices, messages, bank_cards, cash_records, … */
    public synchronized JsonObject state() {
        return db.deepCopy();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Backend backend = start(port);
        System.out.println("[backend] listening on http://127.0.0.1:" + backend.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            byte[] body = Forms.readAll(ex.getRequestBody());
            JsonObject answer;
            synchronized (this) {
                answer = dispatch(ex, path, body);
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> "
                    + answer.get("code").getAsString() + " " + s(answer, "message"));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(envelope(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(HttpExchange ex, String path, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestHeaders().getFirst("Host") != null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        if (path.equals("/api/upload")) {
            return upload(contentType, body);
        }
        Handler handler = path.startsWith("/api/") ? routes.get(path.substring("/api/".length())) : null;
        if (handler == null) {
            return envelope(404, "接口不存在", null);
        }
        Map<String, String> params = new HashMap<>();
        Forms.parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            Forms.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
        try {
            return envelope(200, "success", handler.handle(params));
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** POST /api/upload: multipart part "file" → {"code":"200","data":{"file":"<name>"}}. */
    private JsonObject upload(String contentType, byte[] body) {
        Forms.FilePart part = Forms.multipartFile(contentType, body, "file");
        JsonObject o = new JsonObject();
        if (part == null || part.data.length == 0) {
            o.addProperty("code", "400");
            o.addProperty("message", "请选择要上传的文件");
            return o;
        }
        int dot = part.filename.lastIndexOf('.');
        String ext = dot >= 0 ? part.filename.substring(dot).toLowerCase().replaceAll("[^a-z0-9.]", "") : ".jpg";
        String name = "upload_" + (++uploads) + ext;
        files.put(name, part.data);
        JsonObject data = new JsonObject();
        data.addProperty("file", name);
        o.addProperty("code", "200");
        o.addProperty("message", "上传成功");
        o.add("data", data);
        return o;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.containsKey(name) ? files.get(name) : seedImages.contains(name) ? TINY_PNG : null;
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private boolean fileExists(String name) {
        return files.containsKey(name) || seedImages.contains(name);
    }

    // ---------------------------------------------------------------- data helpers

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Newest (highest id) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
        return list;
    }

    /** Latest change first (updated_at), then the highest id. */
    private static List<JsonObject> latestFirst(List<JsonObject> list) {
        newestFirst(list);
        list.sort((a, b) -> s(b, "updated_at").compareTo(s(a, "updated_at")));
        return list;
    }

    private String nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), "id")));
        }
        return String.valueOf(max + 1);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** The trimmed value of a required field, or a 400 refusal with the message. */
    private static String need(Map<String, String> p, String key, String message) throws Refusal {
        String v = p(p, key).trim();
        if (v.isEmpty()) {
            throw new Refusal(400, message);
        }
        return v;
    }

    private static BigDecimal money(String text, String message) throws Refusal {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() <= 0) {
                throw new Refusal(400, message);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Refusal(400, message);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject accountByPhone(Map<String, String> p) throws Refusal {
        JsonObject a = find("accounts", "phone", p(p, "phone").trim());
        if (a == null) {
            throw new Refusal(404, "用户不存在");
        }
        return a;
    }

    private JsonObject accountById(String id) throws Refusal {
        JsonObject a = find("accounts", "id", id.trim());
        if (a == null) {
            throw new Refusal(404, "用户不存在");
        }
        return a;
    }

    private static boolean isDriver(JsonObject a) {
        return Arrays.asList("1", "5", "6").contains(s(a, "role_id"));
    }

    /** A certified driver, as the accepting party of an order. */
    private JsonObject certifiedDriver(String id) throws Refusal {
        JsonObject d = accountById(id);
        if (!isDriver(d)) {
            throw new Refusal(403, "该账号不是司机账号");
        }
        if (!s(d, "auth").equals("2")) {
            throw new Refusal(403, "请先进行实名认证");
        }
        return d;
    }

    /** LoginBean.offer: "2" a quote approved, "3" quotes under review only, "1" no quote. */
    private String offerOf(JsonObject a) {
        List<JsonObject> quotes = findAll("city_prices", "driver_id", s(a, "id"));
        for (JsonObject q : quotes) {
            if (s(q, "audit_status").equals("2")) {
                return "2";
            }
        }
        return quotes.isEmpty() ? "1" : "3";
    }

    /** The LoginBean shape of an account. */
    private JsonObject loginBean(JsonObject a) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "phone", "name", "avatar", "role_id", "auth", "inviter", "work_status"}) {
            b.addProperty(k, s(a, k));
        }
        b.addProperty("notify", !a.has("notify") || a.get("notify").getAsBoolean());
        b.addProperty("offer", offerOf(a));
        b.addProperty("rate", a.has("rate") ? a.get("rate").getAsInt() : 0);
        if (a.has("station_profile")) {
            b.add("station_profile", a.get("station_profile").deepCopy());
        }
        return b;
    }

    private void addMessage(String userId, int type, String content, String orderId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId("messages"));
        m.addProperty("user_id", userId);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("created_at", now());
        m.addProperty("order_id", orderId);
        m.addProperty("read", 0);
        table("messages").add(m);
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        routes.put("common/code", this::code);
        routes.put("driver/register", this::register);
        routes.put("driver/login", this::login);
        routes.put("driver/resetPassword", this::resetPassword);
        routes.put("driver/loginOut", this::loginOut);
        routes.put("common/personInfo", p -> loginBean(accountById(p(p, "id"))));
        routes.put("driver/roleChange", this::roleChange);
        routes.put("common/workStatus", this::workStatus);
        routes.put("driver/offerStatus", p -> loginBean(accountById(p(p, "id"))));
        routes.put("common/avatar", this::avatar);
        routes.put("common/inviteBind", this::inviteBind);
        routes.put("common/certified", this::certified);
        routes.put("driver/auth", this::auth);

        routes.put("ocrAuth", this::ocrAuth);
        routes.put("ocrDriverTravelLicenseAuth", this::ocrTravelLicense);
        routes.put("ocrHoldPersonAuth", this::ocrHoldPerson);
        routes.put("ocrDriverLicenseAuth", p -> ocrPlain(p));
        routes.put("ocrLicenseAuth", p -> ocrPlain(p));

        routes.put("order/receiptOrder", this::receiptOrder);
        routes.put("order/detail", p -> orderOut(needOrder(p)));
        routes.put("order/list", this::orderList);
        routes.put("order/acceptOrder", this::acceptOrder);
        routes.put("order/shortDriverHistoryOrderOffer", this::shortDriverHistoryOrderOffer);
        routes.put("order/shortDriverAcceptOrder", this::shortDriverAcceptOrder);
        routes.put("order/zeroLoadDriverAcceptOrder", this::zeroLoadDriverAcceptOrder);
        routes.put("order/cancel", this::orderCancel);
        routes.put("order/agreePlatformPrice", p -> driverAnswer(p, "10", "13"));
        routes.put("order/refusePlatformPrice", p -> driverAnswer(p, "10", "11"));
        routes.put("order/agreePlatformAddPrice", p -> driverAnswer(p, "43", "46"));
        routes.put("order/refusePlatformAddPrice", p -> driverAnswer(p, "43", "47"));
        routes.put("order/appoint", this::appoint);
        routes.put("order/driverArrivePickAddress", p -> {
            step(needOrder(p), "31", "25", "28");
            return null;
        });
        routes.put("order/operateOrder", this::operateOrder);
        routes.put("order/deliver", p -> {
            JsonObject o = needOrder(p);
            step(o, "58", "55");
            o.addProperty("deliver_time", now());
            return orderOut(o);
        });
        routes.put("order/driverArriveAddress", p -> {
            JsonObject o = needOrder(p);
            step(o, "60", "58", "59");
            return orderOut(o);
        });
        routes.put("order/end", this::orderEnd);
        routes.put("order/auditOffer", this::auditOffer);

        routes.put("driver/pool", this::pool);
        routes.put("driver/poolList", this::poolList);

        routes.put("driver/bankList", this::bankList);
        routes.put("driver/bankAuth", this::bankAuth);
        routes.put("cash/canDraw", this::canDraw);
        routes.put("cash/draw", this::draw);
        routes.put("cash/record", this::cashRecord);

        routes.put("driver/getOffer", this::getOffer);
        routes.put("driver/offer", p -> saveQuote(p, false));
        routes.put("driver/editOffer", p -> saveQuote(p, true));

        routes.put("contract/list", this::contractList);
        routes.put("contract/show", this::contractShow);
        routes.put("invoice/list", this::invoiceList);
        routes.put("common/agree", this::agree);
        routes.put("common/aboutUs", p -> db.get("about_us").deepCopy());
        routes.put("common/qrCode", this::qrCode);
        routes.put("common/feedback", this::feedback);
        routes.put("common/postMoment", this::postMoment);
        routes.put("common/stocksType", p -> db.get("stocks_types").deepCopy());
        routes.put("common/carsType", p -> db.get("cars_types").deepCopy());

        routes.put("message/show", this::messageShow);
        routes.put("message/read", this::messageRead);
    }

    // ---------------------------------------------------------------- accounts

    private static String phone(Map<String, String> p) throws Refusal {
        String phone = p(p, "phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(400, "请输入正确的手机号");
        }
        return phone;
    }

    /** common/code {phone, key}: makes a 6-digit code for the phone and prints it. */
    private JsonElement code(Map<String, String> p) throws Refusal {
        String phone = phone(p);
        String key = p(p, "key");
        boolean registered = find("accounts", "phone", phone) != null;
        if (key.equals(KEY_REGISTER)) {
            if (registered) {
                throw new Refusal(400, "该手机号已注册");
            }
        } else if (key.equals(KEY_FORGET)) {
            if (!registered) {
                throw new Refusal(404, "该手机号未注册");
            }
        } else {
            throw new Refusal(400, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + key, code);
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + " (" + key + "): " + code);
        return null;
    }

    private void checkCode(String phone, String key, Map<String, String> p) throws Refusal {
        String sent = need(p, "authCode", "请输入验证码");
        if (!sent.equals(codes.get(phone + "|" + key))) {
            throw new Refusal(400, "验证码错误");
        }
    }

    private static String newPassword(Map<String, String> p) throws Refusal {
        String password = p(p, "password");
        if (password.isEmpty()) {
            throw new Refusal(400, "请输入密码");
        }
        if (password.length() < 6) {
            throw new Refusal(400, "密码至少6位");
        }
        if (!password.equals(p(p, "password_confirmation"))) {
            throw new Refusal(400, "两次密码不一致");
        }
        return password;
    }

    private JsonElement register(Map<String, String> p) throws Refusal {
        String phone = phone(p);
        if (find("accounts", "phone", phone) != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        checkCode(phone, KEY_REGISTER, p);
        String password = newPassword(p);
        String inviter = p(p, "inviter").trim();
        if (!inviter.isEmpty() && find("accounts", "phone", inviter) == null) {
            throw new Refusal(404, "邀请人不存在");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("accounts"));
        a.addProperty("phone", phone);
        a.addProperty("password", password);
        a.addProperty("name", "");
        a.addProperty("avatar", "");
        a.addProperty("role_id", "1");
        a.addProperty("auth", "1");
        a.addProperty("inviter", inviter);
        a.addProperty("notify", true);
        a.addProperty("work_status", "2");
        a.addProperty("rate", 0);
        a.addProperty("candraw", "0.00");
        a.addProperty("profit", "0.00");
        a.addProperty("regId", p(p, "regId"));
        table("accounts").add(a);
        codes.remove(phone + "|" + KEY_REGISTER);
        return null;
    }

    private JsonElement login(Map<String, String> p) throws Refusal {
        JsonObject a = find("accounts", "phone", p(p, "phone").trim());
        if (a == null) {
            throw new Refusal(404, "该手机号未注册");
        }
        if (!isDriver(a)) {
            throw new Refusal(403, "该账号不是司机账号");
        }
        if (!s(a, "password").equals(p(p, "password"))) {
            throw new Refusal(401, "密码错误");
        }
        a.addProperty("regId", p(p, "regId"));
        sessions.add(s(a, "id"));
        return loginBean(a);
    }

    private JsonElement resetPassword(Map<String, String> p) throws Refusal {
        String phone = phone(p);
        JsonObject a = find("accounts", "phone", phone);
        if (a == null) {
            throw new Refusal(404, "该手机号未注册");
        }
        checkCode(phone, KEY_FORGET, p);
        a.addProperty("password", newPassword(p));
        codes.remove(phone + "|" + KEY_FORGET);
        return null;
    }

    /** driver/loginOut {id}: ends the session and stops taking orders. */
    private JsonElement loginOut(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        sessions.remove(s(a, "id"));
        a.addProperty("work_status", "2");
        return null;
    }

    private JsonElement roleChange(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        if (!isDriver(a)) {
            throw new Refusal(403, "该账号不是司机账号");
        }
        String role = p(p, "role");
        if (!role.equals("5") && !role.equals("6")) {
            throw new Refusal(400, "请选择司机类型");
        }
        a.addProperty("role_id", role);
        return null;
    }

    /** common/workStatus {phone, type, status}: "1" start taking orders, "2" stop. */
    private JsonElement workStatus(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        String status = p(p, "status");
        if (!status.equals("1") && !status.equals("2")) {
            throw new Refusal(400, "工作状态错误");
        }
        if (status.equals("1")) {
            if (s(a, "role_id").equals("1")) {
                throw new Refusal(400, "请先选择司机类型");
            }
            if (!s(a, "auth").equals("2")) {
                throw new Refusal(403, "请先进行实名认证");
            }
            if (s(a, "role_id").equals("5") && offerOf(a).equals("1")) {
                throw new Refusal(400, "请先添加报价");
            }
            if (s(a, "role_id").equals("5") && offerOf(a).equals("3")) {
                throw new Refusal(400, "请等待报价审核通过");
            }
        }
        a.addProperty("work_status", status);
        return loginBean(a);
    }

    private JsonElement avatar(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        String avatar = need(p, "avatar", "请上传头像");
        if (!fileExists(avatar)) {
            throw new Refusal(404, "图片不存在");
        }
        a.addProperty("avatar", avatar);
        return null;
    }

    /** common/inviteBind {id, phone = the inviter's phone, type}. */
    private JsonElement inviteBind(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        String inviter = need(p, "phone", "请输入邀请码");
        JsonObject other = find("accounts", "phone", inviter);
        if (other == null) {
            throw new Refusal(404, "邀请人不存在");
        }
        if (other == a) {
            throw new Refusal(400, "不能绑定自己");
        }
        if (!s(a, "inviter").isEmpty()) {
            throw new Refusal(400, "已绑定邀请人");
        }
        a.addProperty("inviter", inviter);
        return null;
    }

    /** common/certified {phone, type}: the stored certification (AuthBean). */
    private JsonElement certified(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        if (!s(a, "auth").equals("2") || !a.has("auth_info")) {
            throw new Refusal(400, "尚未通过实名认证");
        }
        return a.get("auth_info").deepCopy();
    }

    /** driver/auth: stores the documents (every photo must have been uploaded) and certifies. */
    private JsonElement auth(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        JsonObject info = new JsonObject();
        for (String k : AUTH_TEXT) {
            info.addProperty(k, need(p, k, "请填写完整的认证资料"));
        }
        for (String k : AUTH_PHOTOS) {
            String file = need(p, k, "请上传完整的认证照片");
            if (!fileExists(file)) {
                throw new Refusal(404, "图片不存在，请重新上传");
            }
            info.addProperty(k, file);
        }
        info.addProperty("auth", "2");
        a.add("auth_info", info);
        a.addProperty("auth", "2");
        a.addProperty("name", s(info, "driver_name"));
        a.addProperty("person_id", s(info, "person_id"));
        return null;
    }

    // ---------------------------------------------------------------- identity documents
    // A plain stand-in for document recognition: it answers for a file that was uploaded (or is a
    // seed image) and takes its data from the request and the account, not from the image.

    private String uploadedFile(Map<String, String> p) throws Refusal {
        String file = need(p, "file", "请上传图片");
        if (!fileExists(file)) {
            throw new Refusal(404, "图片不存在，请重新上传");
        }
        return file;
    }

    private static String configure(Map<String, String> p) throws Refusal {
        String configure = p(p, "configure");
        if (!configure.equals("face") && !configure.equals("back")) {
            throw new Refusal(400, "识别类型错误");
        }
        return configure;
    }

    /**
     * ocrAuth {file, phone, configure face|back, type}. The face answers IdCardFaceBean {name, num}:
     * the account's name and ID number when it has them, otherwise "司机" + the last four digits of
     * the phone and 44030119900101 + the same four digits. It is remembered for ocrHoldPersonAuth.
     */
    private JsonElement ocrAuth(Map<String, String> p) throws Refusal {
        uploadedFile(p);
        JsonObject a = accountByPhone(p);
        JsonObject card = new JsonObject();
        if (configure(p).equals("face")) {
            String last4 = s(a, "phone").substring(7);
            card.addProperty("name", s(a, "name").isEmpty() ? "司机" + last4 : s(a, "name"));
            card.addProperty("num", s(a, "person_id").isEmpty() ? "44030119900101" + last4 : s(a, "person_id"));
            idCards.put(s(a, "phone"), card.deepCopy());
        }
        return card;
    }

    /**
     * ocrDriverTravelLicenseAuth {file, phone, configure[, overall_long]}. The back answers
     * DriveCardBean {overall_dimension} = "<overall_long>X2000X2500" from the request's overall_long
     * or the length the account was certified with; with neither it answers "" (not readable), and
     * the app then asks for the length by hand.
     */
    private JsonElement ocrTravelLicense(Map<String, String> p) throws Refusal {
        uploadedFile(p);
        JsonObject a = accountByPhone(p);
        JsonObject card = new JsonObject();
        if (configure(p).equals("back")) {
            String length = p(p, "overall_long").trim();
            if (length.isEmpty() && a.has("auth_info")) {
                length = s(a.getAsJsonObject("auth_info"), "overall_long");
            }
            card.addProperty("overall_dimension", length.isEmpty() ? "" : length + "X2000X2500");
        }
        return card;
    }

    /** ocrHoldPersonAuth {file, phone, name, idcard, type}: must match the recognised ID card. */
    private JsonElement ocrHoldPerson(Map<String, String> p) throws Refusal {
        uploadedFile(p);
        JsonObject a = accountByPhone(p);
        JsonObject card = idCards.get(s(a, "phone"));
        if (card == null) {
            throw new Refusal(400, "请先上传身份证正面");
        }
        if (!p(p, "name").equals(s(card, "name")) || !p(p, "idcard").equals(s(card, "num"))) {
            throw new Refusal(400, "自拍照与身份证信息不符");
        }
        return new JsonObject();
    }

    /** ocrDriverLicenseAuth / ocrLicenseAuth {file, phone, configure}. */
    private JsonElement ocrPlain(Map<String, String> p) throws Refusal {
        uploadedFile(p);
        accountByPhone(p);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- orders
    // order_type codes and steps: see OrderStatusUtils. An order is offered while order_type is
    // "1"; delivery_type "5" offers it to same-city drivers (role 5), "6" to long-way drivers
    // (role 6). type: "1" 整车, "2" 零担 (via a station), "3" 拼车 (also listed by driver/poolList).

    private JsonObject needOrder(Map<String, String> p) throws Refusal {
        JsonObject o = find("orders", "id", p(p, "id").trim());
        if (o == null) {
            throw new Refusal(404, "订单不存在");
        }
        return o;
    }

    /** Refuses unless the order is in one of the states. */
    private static void expect(JsonObject o, String... states) throws Refusal {
        if (!Arrays.asList(states).contains(s(o, "order_type"))) {
            throw new Refusal(400, "订单状态已变更，无法进行该操作");
        }
    }

    /** Moves the order to {@code to} if it is in one of the {@code from} states, else refuses. */
    private static void step(JsonObject o, String to, String... from) throws Refusal {
        expect(o, from);
        o.addProperty("order_type", to);
        o.addProperty("updated_at", now());
    }

    /** The OrderBean shape: the stored order plus the nested shipper, driver and station. */
    private JsonObject orderOut(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.add("shipper", party(s(o, "shipper_id")));
        if (!s(o, "driver_id").isEmpty()) {
            out.add("driver", party(s(o, "driver_id")));
        }
        String station = s(o, "station_accept_id").isEmpty() ? s(o, "station_id") : s(o, "station_accept_id");
        if (!station.isEmpty()) {
            out.add("station", party(station));
        }
        return out;
    }

    private JsonObject party(String id) {
        JsonObject a = find("accounts", "id", id);
        return a == null ? new JsonObject() : loginBean(a);
    }

    private JsonArray ordersOut(List<JsonObject> orders) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            list.add(orderOut(o));
        }
        return list;
    }

    /**
     * The tab groups of order/list "status": "0" 全部, "1" 已发布 (taken, before transit and not an
     * exception), "2" 在途中 (58 59 60 62 63 64 65), "3" 已完成 (61 67 70), "4" 异常订单 (11 19 20 47
     * 52 73 88).
     */
    static String group(String orderType) {
        if (Arrays.asList("58", "59", "60", "62", "63", "64", "65").contains(orderType)) {
            return "2";
        }
        if (Arrays.asList("61", "67", "70").contains(orderType)) {
            return "3";
        }
        if (Arrays.asList("11", "19", "20", "47", "52", "73", "88").contains(orderType)) {
            return "4";
        }
        return "1";
    }

    /** A page of {current_page, last_page, data}: page &lt;= 1 is the first page. */
    private JsonObject page(Map<String, String> p, List<JsonObject> all) {
        long page;
        try {
            page = Long.parseLong(p(p, "page").trim());
        } catch (NumberFormatException e) {
            page = 1;
        }
        page = Math.max(page, 1);
        long last = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = (int) Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        o.add("data", ordersOut(all.subList(from, to)));
        return o;
    }

    /** order/receiptOrder {phone, type}: orders in state 1 offered to drivers of the caller's kind. */
    private JsonElement receiptOrder(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : findAll("orders", "order_type", "1")) {
            if (s(o, "delivery_type").equals(s(a, "role_id"))) {
                list.add(o);
            }
        }
        return ordersOut(newestFirst(list));
    }

    /** order/list {phone, type, status, page}: the caller's orders of the tab group, paged. */
    private JsonElement orderList(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        String status = p(p, "status").isEmpty() ? "0" : p(p, "status");
        if (!Arrays.asList("0", "1", "2", "3", "4").contains(status)) {
            throw new Refusal(400, "订单状态错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : findAll("orders", "driver_id", s(a, "id"))) {
            if (status.equals("0") || group(s(o, "order_type")).equals(status)) {
                list.add(o);
            }
        }
        return page(p, latestFirst(list));
    }

    /** order/acceptOrder {id, accept, accept_id, phone, freight, order_type}: 1 → 7 with the freight. */
    private JsonElement acceptOrder(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "1");
        JsonObject d = certifiedDriver(p(p, "accept_id"));
        String freight = need(p, "freight", "请输入预算运费");
        money(freight, "运费格式不正确");
        step(o, "7", "1");
        o.addProperty("driver_id", s(d, "id"));
        o.addProperty("freight", freight);
        return orderOut(o);
    }

    /** The driver's approved quote whose route covers the order's, or null. */
    private JsonObject routeQuote(JsonObject driver, JsonObject order) {
        for (JsonObject q : findAll("city_prices", "driver_id", s(driver, "id"))) {
            if (s(q, "audit_status").equals("2") && covers(s(order, "addr_from"), s(q, "addr_from"))
                    && covers(s(order, "addr_to"), s(q, "addr_to"))) {
                return q;
            }
        }
        return null;
    }

    /** Whether every word of the site ("深圳市 南山区") appears in the address. */
    static boolean covers(String address, String site) {
        if (site.trim().isEmpty()) {
            return false;
        }
        for (String word : site.trim().split("\\s+")) {
            if (!address.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The quote's price for the order's goods: 重泡货 heavy_bubble, 泡货 bubble, otherwise heavy. */
    private static String priceFor(JsonObject quote, JsonObject order) {
        String goods = s(order, "goods_type");
        return goods.contains("重泡") ? s(quote, "heavy_bubble") : goods.contains("泡") ? s(quote, "bubble") : s(quote, "heavy");
    }

    private JsonObject needQuote(JsonObject driver, JsonObject order) throws Refusal {
        JsonObject q = routeQuote(driver, order);
        if (q == null) {
            throw new Refusal(404, "您还没有该线路审核通过的报价");
        }
        return q;
    }

    /** order/shortDriverHistoryOrderOffer {id, accept, accept_id}: the quote price (CityPriceBean). */
    private JsonElement shortDriverHistoryOrderOffer(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        JsonObject q = needQuote(certifiedDriver(p(p, "accept_id")), o).deepCopy();
        q.addProperty("price", priceFor(q, o));
        return q;
    }

    /** order/shortDriverAcceptOrder {id, accept, accept_id}: 1 → 7, freight = the quote price. */
    private JsonElement shortDriverAcceptOrder(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "1");
        JsonObject d = certifiedDriver(p(p, "accept_id"));
        String price = priceFor(needQuote(d, o), o);
        step(o, "7", "1");
        o.addProperty("driver_id", s(d, "id"));
        o.addProperty("freight", price);
        return orderOut(o);
    }

    /** order/zeroLoadDriverAcceptOrder {id, order_type, driver_id, station_id}: LTL 1 → 17. */
    private JsonElement zeroLoadDriverAcceptOrder(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "1");
        JsonObject d = certifiedDriver(p(p, "driver_id"));
        if (!s(o, "type").equals("2")) {
            throw new Refusal(400, "该订单不是零担订单");
        }
        step(o, "17", "1");
        o.addProperty("driver_id", s(d, "id"));
        if (!p(p, "station_id").trim().isEmpty()) {
            o.addProperty("station_id", p(p, "station_id").trim());
        }
        return orderOut(o);
    }

    /** order/cancel {id, phone, content, main_type}: the driver declines an offered order, 1 → 73. */
    private JsonElement orderCancel(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "1");
        JsonObject a = accountByPhone(p);
        String content = need(p, "content", "请选择取消原因");
        step(o, "73", "1");
        o.addProperty("driver_id", s(a, "id"));
        o.addProperty("refuse_content", content);
        o.addProperty("refuse_time", now());
        return null;
    }

    /**
     * The driver's answer to a platform price {id, accept, accept_id}: agreeing takes the platform's
     * price (10 → 13: freight = offer_platform; 43 → 46: add_price = offer_add_platform).
     */
    private JsonElement driverAnswer(Map<String, String> p, String from, String to) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, from);
        if (!s(o, "driver_id").equals(p(p, "accept_id").trim())) {
            throw new Refusal(403, "这不是您的订单");
        }
        step(o, to, from);
        if (to.equals("13")) {
            o.addProperty("freight", s(o, "offer_platform"));
        } else if (to.equals("46")) {
            o.addProperty("add_price", s(o, "offer_add_platform"));
        }
        return orderOut(o);
    }

    /** order/appoint {id, appoint_time}: 21|22 → 25. */
    private JsonElement appoint(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "21", "22");
        String time = need(p, "appoint_time", "请选择预约时间");
        step(o, "25", "21", "22");
        o.addProperty("appoint_time", time);
        return orderOut(o);
    }

    /**
     * order/operateOrder {id, type}: pickUpConform {goods_confirm, confirm_comment} 31 → 58;
     * pickUpUnConform {add_price, true_photo, true_comment} 31 → 34.
     */
    private JsonElement operateOrder(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "31");
        String type = p(p, "type");
        if (type.equals("pickUpConform")) {
            String photos = need(p, "goods_confirm", "请上传货物图片");
            step(o, "58", "31");
            o.addProperty("goods_confirm", photos);
            o.addProperty("confirm_comment", p(p, "confirm_comment"));
        } else if (type.equals("pickUpUnConform")) {
            String price = need(p, "add_price", "请输入要增加的运费");
            money(price, "请输入正确的运费");
            String photos = need(p, "true_photo", "请上传货物图片");
            step(o, "34", "31");
            o.addProperty("add_price", price);
            o.addProperty("true_photo", photos);
            o.addProperty("true_comment", p(p, "true_comment"));
        } else {
            throw new Refusal(400, "操作类型错误");
        }
        return orderOut(o);
    }

    /** order/end {id, finish_photo, finish_line_photo, finish_content, evaluate_send, evaluate_accept}: 60|62 → 61. */
    private JsonElement orderEnd(Map<String, String> p) throws Refusal {
        JsonObject o = needOrder(p);
        expect(o, "60", "62");
        String photos = need(p, "finish_photo", "请上传线上核验单照片");
        step(o, "61", "60", "62");
        o.addProperty("finish_photo", photos);
        o.addProperty("finish_line_photo", p(p, "finish_line_photo").isEmpty() ? "[]" : p(p, "finish_line_photo"));
        o.addProperty("finish_content", p(p, "finish_content"));
        o.addProperty("evaluate_send", p(p, "evaluate_send").isEmpty() ? "0" : p(p, "evaluate_send"));
        o.addProperty("evaluate_accept", p(p, "evaluate_accept").isEmpty() ? "0" : p(p, "evaluate_accept"));
        o.addProperty("finish_time", now());
        JsonArray list = new JsonArray();
        list.add(orderOut(o));
        return list;
    }

    /*
     * order/auditOffer {id, type[, price]}: the steps of the other parties (platform, shipper,
     * station); the app's debug screen UpdateOrderActivity sends the same keys. type is the new
     * order_type, allowed only from the states listed:
     *
     *   type  from        party   what it does
     *   16    7           平台    approves the driver's price (freight_platform = freight)
     *   10    7           平台    counter-offer: offer_platform = price (default freight × 0.9)
     *   22    13 16       货主    pays
     *   19    13 16       货主    refuses to pay
     *   21    17          货站    pays (LTL)
     *   20    17          货站    refuses to pay
     *   23    17          货站    merges the order
     *   40    34          平台    takes the driver's extra fee into review
     *   41    34          货站    takes the driver's extra fee into review
     *   49    34 40 41    平台    approves the extra fee (add_price_platform = add_price)
     *   43    34 40 41    平台    counter-offer: offer_add_platform = price (default add_price × 0.8)
     *   55    46 49       货主    pays the extra fee
     *   52    46 49       货主    refuses to pay the extra fee
     *   59    58          货主    confirms the dispatch
     *   62    60          货站    confirms receipt of an LTL order delivered into it (deliver_station "2")
     *   67    61          货主    confirms receipt
     *   70    67          货主    confirms the receipt slip; the driver is credited freight + add_price
     *   88    any but 70 73 88    marks the order abnormal
     *
     * Each order step leaves an order message (type 2) for the order's driver. Two more types take
     * the id of a city quote (driver/getOffer) in review (audit_status "1"): "offerPass" (平台
     * approves: "2") and "offerRefuse" ("3"); each leaves a system message (type 1) for the driver.
     */
    private static final String[][] AUDIT = {
            {"16", "7", "报价审核通过"},
            {"10", "7", "司机报价不合理，平台已重新报价"},
            {"22", "13 16", "货主已支付"},
            {"19", "13 16", "货主拒绝支付"},
            {"21", "17", "货站已支付"},
            {"20", "17", "货站拒绝支付"},
            {"23", "17", "货站合并订单"},
            {"40", "34", "平台二次审核中"},
            {"41", "34", "货站二次审核中"},
            {"49", "34 40 41", "二次报价审核通过"},
            {"43", "34 40 41", "二次报价不合理，平台已重新报价"},
            {"55", "46 49", "货主已二次支付"},
            {"52", "46 49", "货主拒绝支付"},
            {"59", "58", "货主确定发货"},
            {"62", "60", "货站确认收货"},
            {"67", "61", "货主确认收货"},
            {"70", "67", "货主确认收到回执单"},
            {"88", "", "订单异常"},
    };

    private JsonElement auditOffer(Map<String, String> p) throws Refusal {
        String type = p(p, "type").trim();
        if (type.equals("offerPass") || type.equals("offerRefuse")) {
            return auditQuote(p, type.equals("offerPass"));
        }
        String[] rule = null;
        for (String[] r : AUDIT) {
            if (r[0].equals(type)) {
                rule = r;
            }
        }
        if (rule == null) {
            throw new Refusal(400, "审核类型错误");
        }
        JsonObject o = needOrder(p);
        String current = s(o, "order_type");
        if (type.equals("88")) {
            if (Arrays.asList("70", "73", "88").contains(current)) {
                throw new Refusal(400, "订单已被处理");
            }
            step(o, "88", current);
        } else {
            if (type.equals("62") && !s(o, "type").equals("2")) {
                throw new Refusal(400, "该订单不是零担订单");
            }
            step(o, type, rule[1].split(" "));
        }
        String price = p(p, "price").trim();
        switch (type) {
            case "16":
                o.addProperty("freight_platform", s(o, "freight"));
                break;
            case "10":
                o.addProperty("offer_platform", price.isEmpty() ? scaled(s(o, "freight"), "0.9") : price);
                break;
            case "49":
                o.addProperty("add_price_platform", s(o, "add_price"));
                break;
            case "43":
                o.addProperty("offer_add_platform", price.isEmpty() ? scaled(s(o, "add_price"), "0.8") : price);
                break;
            case "62":
                o.addProperty("deliver_station", "2");
                break;
            case "19":
            case "20":
            case "52":
                o.addProperty("refuse_time", now());
                break;
            case "70":
                credit(o);
                break;
            default:
                break;
        }
        if (!s(o, "driver_id").isEmpty()) {
            addMessage(s(o, "driver_id"), 2, "订单" + s(o, "trans_no") + "：" + rule[2], s(o, "id"));
        }
        return null;
    }

    private static String scaled(String amount, String factor) {
        try {
            return new BigDecimal(amount).multiply(new BigDecimal(factor)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** Adds the order's freight + add_price to its driver's withdrawable balance and profit. */
    private void credit(JsonObject o) {
        JsonObject d = find("accounts", "id", s(o, "driver_id"));
        if (d == null) {
            return;
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (String k : new String[]{"freight", "add_price"}) {
            try {
                amount = amount.add(new BigDecimal(s(o, k)));
            } catch (NumberFormatException e) {
                // not set
            }
        }
        d.addProperty("candraw", new BigDecimal(s(d, "candraw")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        d.addProperty("profit", new BigDecimal(s(d, "profit")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private JsonElement auditQuote(Map<String, String> p, boolean pass) throws Refusal {
        JsonObject q = find("city_prices", "id", p(p, "id").trim());
        if (q == null) {
            throw new Refusal(404, "报价不存在");
        }
        if (!s(q, "audit_status").equals("1")) {
            throw new Refusal(400, "该报价不在审核中");
        }
        q.addProperty("audit_status", pass ? "2" : "3");
        q.addProperty("updated_at", now());
        addMessage(s(q, "driver_id"), 1, "您的线路报价（" + s(q, "addr_from") + " - " + s(q, "addr_to") + "）"
                + (pass ? "已通过审核" : "未通过审核"), "0");
        return null;
    }

    // ---------------------------------------------------------------- car share

    /** driver/pool {phone, addr_from, addr_to, price, weight, volume, content}: publishes free capacity. */
    private JsonElement pool(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId("pool_posts"));
        post.addProperty("phone", s(a, "phone"));
        post.addProperty("addr_from", need(p, "addr_from", "请选择出发地"));
        post.addProperty("addr_to", need(p, "addr_to", "请选择目的地"));
        post.addProperty("volume", need(p, "volume", "请输入可承载体积"));
        post.addProperty("weight", need(p, "weight", "请输入可承载重量"));
        post.addProperty("price", need(p, "price", "请输入预估算运费"));
        post.addProperty("content", p(p, "content"));
        post.addProperty("created_at", now());
        table("pool_posts").add(post);
        return null;
    }

    /**
     * driver/poolList {phone, page, addr_from, addr_to[, price, weight, volume, content]}: carpool
     * orders (type "3") in state 1 on the route that fit the given weight and volume, paged.
     */
    private JsonElement poolList(Map<String, String> p) throws Refusal {
        accountByPhone(p);
        String from = need(p, "addr_from", "请选择出发地");
        String to = need(p, "addr_to", "请选择目的地");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : findAll("orders", "type", "3")) {
            if (s(o, "order_type").equals("1") && covers(s(o, "addr_from"), from) && covers(s(o, "addr_to"), to)
                    && fits(s(o, "weight"), p(p, "weight")) && fits(s(o, "volume"), p(p, "volume"))) {
                list.add(o);
            }
        }
        return page(p, newestFirst(list));
    }

    private static boolean fits(String need, String capacity) {
        try {
            return capacity.trim().isEmpty() || new BigDecimal(need).compareTo(new BigDecimal(capacity.trim())) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // ---------------------------------------------------------------- bank cards and wallet

    private static final String[][] BANK_BINS = {
            {"622848", "中国农业银行"}, {"622202", "中国工商银行"}, {"621226", "中国工商银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"621661", "中国银行"},
            {"601382", "中国银行"}, {"621483", "招商银行"}, {"622588", "招商银行"}, {"622262", "交通银行"},
    };

    private JsonElement bankList(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject c : findAll("bank_cards", "user_id", s(a, "id"))) {
            JsonObject b = new JsonObject();
            b.addProperty("bank", s(c, "bank"));
            b.addProperty("cardType", s(c, "cardType"));
            b.addProperty("accountNo", s(c, "accountNo"));
            list.add(b);
        }
        return list;
    }

    /**
     * driver/bankAuth {phone, name, idCard, bank_number[, bank_phone]}: binds a card; for a certified
     * account the holder must be the certified name and ID number.
     */
    private JsonElement bankAuth(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        String number = need(p, "bank_number", "请输入银行卡号");
        if (!number.matches("\\d{12,19}")) {
            throw new Refusal(400, "请输入正确的银行卡号");
        }
        String name = need(p, "name", "请输入持卡人姓名");
        String idCard = need(p, "idCard", "请输入证件号码");
        if (s(a, "auth").equals("2") && (!name.equals(s(a, "name")) || !idCard.equalsIgnoreCase(s(a, "person_id")))) {
            throw new Refusal(400, "持卡人信息与实名认证信息不符");
        }
        for (JsonObject c : findAll("bank_cards", "user_id", s(a, "id"))) {
            if (s(c, "accountNo").equals(number)) {
                throw new Refusal(400, "该银行卡已绑定");
            }
        }
        String bank = "银行卡";
        for (String[] bin : BANK_BINS) {
            if (number.startsWith(bin[0])) {
                bank = bin[1];
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", nextId("bank_cards"));
        card.addProperty("user_id", s(a, "id"));
        card.addProperty("bank", bank);
        card.addProperty("cardType", "储蓄卡");
        card.addProperty("accountNo", number);
        card.addProperty("name", name);
        card.addProperty("idCard", idCard);
        card.addProperty("bank_phone", p(p, "bank_phone"));
        table("bank_cards").add(card);
        return new JsonObject();
    }

    private JsonElement canDraw(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        JsonObject cash = new JsonObject();
        cash.addProperty("candraw", s(a, "candraw"));
        cash.addProperty("profit", s(a, "profit"));
        return cash;
    }

    /**
     * cash/draw {id, main_type, price, type alipay|bank, alipay + alipay_name | bank + bank_name}:
     * lowers the withdrawable balance and records the withdrawal (status 2 提现中).
     */
    private JsonElement draw(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        String type = p(p, "type");
        String account;
        if (type.equals("alipay")) {
            account = need(p, "alipay", "请输入支付宝账号");
            need(p, "alipay_name", "请输入真实姓名");
        } else if (type.equals("bank")) {
            account = need(p, "bank", "请输入银行卡号");
            need(p, "bank_name", "请输入持卡人姓名");
        } else {
            throw new Refusal(400, "暂不支持该提现方式");
        }
        BigDecimal price = money(p(p, "price"), "请输入正确的提现金额");
        if (price.compareTo(new BigDecimal("0.1")) <= 0) {
            throw new Refusal(400, "提现金额必须超过0.1元");
        }
        BigDecimal balance = new BigDecimal(s(a, "candraw"));
        if (price.compareTo(balance) > 0) {
            throw new Refusal(400, "提现金额不能超过可提现金额");
        }
        a.addProperty("candraw", balance.subtract(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("cash_records"));
        r.addProperty("user_id", s(a, "id"));
        r.addProperty("type", type);
        r.addProperty("status", 2);
        r.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("account", account);
        r.addProperty("created_at", now());
        table("cash_records").add(r);
        return new JsonObject();
    }

    private JsonElement cashRecord(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        JsonArray list = new JsonArray();
        for (JsonObject r : newestFirst(findAll("cash_records", "user_id", s(a, "id")))) {
            list.add(r.deepCopy());
        }
        return list;
    }

    // ---------------------------------------------------------------- city price quotes

    private JsonElement getOffer(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        JsonArray list = new JsonArray();
        for (JsonObject q : findAll("city_prices", "driver_id", s(a, "id"))) {
            list.add(q.deepCopy());
        }
        return list;
    }

    /**
     * driver/offer and driver/editOffer {[id,] phone, addr_from, addr_to, weight, heavy, bubble,
     * heavy_bubble}: the values are stored as sent; a new or edited quote goes into review
     * (audit_status "1"), approved through order/auditOffer type offerPass.
     */
    private JsonElement saveQuote(Map<String, String> p, boolean edit) throws Refusal {
        JsonObject a = accountByPhone(p);
        if (!s(a, "role_id").equals("5")) {
            throw new Refusal(403, "只有同城司机可以添加报价");
        }
        String from = need(p, "addr_from", "请选择出发地");
        String to = need(p, "addr_to", "请选择目的地");
        JsonObject q;
        if (edit) {
            q = find("city_prices", "id", p(p, "id").trim());
            if (q == null || !s(q, "driver_id").equals(s(a, "id"))) {
                throw new Refusal(404, "报价不存在");
            }
            if (s(q, "audit_status").equals("1")) {
                throw new Refusal(400, "请等待审核完成");
            }
        } else {
            q = new JsonObject();
        }
        for (JsonObject other : findAll("city_prices", "driver_id", s(a, "id"))) {
            if (other != q && s(other, "addr_from").equals(from) && s(other, "addr_to").equals(to)) {
                throw new Refusal(400, "该线路已添加");
            }
        }
        if (!edit) {
            q.addProperty("id", nextId("city_prices"));
            q.addProperty("driver_id", s(a, "id"));
            q.addProperty("price", "");
            q.addProperty("good_type", "");
            q.addProperty("status", "1");
            q.addProperty("content", "");
            q.addProperty("created_at", now());
            table("city_prices").add(q);
        }
        q.addProperty("addr_from", from);
        q.addProperty("addr_to", to);
        for (String k : new String[]{"heavy", "bubble", "heavy_bubble"}) {
            q.addProperty(k, need(p, k, "请输入价格"));
        }
        q.addProperty("weight", p(p, "weight"));
        q.addProperty("audit_status", "1");
        q.addProperty("updated_at", now());
        return null;
    }

    // ---------------------------------------------------------------- papers

    private JsonElement contractList(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject c : findAll("contracts", "driver_id", s(a, "id"))) {
            JsonObject o = find("orders", "id", s(c, "order_id"));
            if (o != null) {
                orders.add(o);
            }
        }
        return ordersOut(orders);
    }

    /** contract/show {id = the order id}: ContractBean {image}. */
    private JsonElement contractShow(Map<String, String> p) throws Refusal {
        JsonObject c = find("contracts", "order_id", p(p, "id").trim());
        if (c == null) {
            throw new Refusal(404, "合同不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("image", s(c, "image"));
        return out;
    }

    /** invoice/list {id, type}: the driver's finished orders (61 67 70). */
    private JsonElement invoiceList(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : findAll("orders", "driver_id", s(a, "id"))) {
            if (group(s(o, "order_type")).equals("3")) {
                list.add(o);
            }
        }
        return ordersOut(newestFirst(list));
    }

    /** common/agree {type, aggre_type}: DelegateBean {desc}. */
    private JsonElement agree(Map<String, String> p) throws Refusal {
        JsonObject agreements = db.getAsJsonObject("agreements");
        String key = p(p, "aggre_type").trim();
        if (!agreements.has(key)) {
            throw new Refusal(404, "协议不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("desc", agreements.get(key).getAsString());
        return out;
    }

    /** common/qrCode {type}: DownloadBean {download}, the app's download address on this server. */
    private JsonElement qrCode(Map<String, String> p) {
        String type = p(p, "type").isEmpty() ? "driver" : p(p, "type");
        JsonObject out = new JsonObject();
        out.addProperty("download", "http://" + host + "/files/app-" + type + ".apk");
        return out;
    }

    private JsonElement feedback(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        String content = need(p, "content", "请输入反馈内容");
        String url = p(p, "url").trim();
        if (!url.isEmpty() && !fileExists(url)) {
            throw new Refusal(404, "图片不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId("feedbacks"));
        f.addProperty("phone", s(a, "phone"));
        f.addProperty("type", p(p, "type"));
        f.addProperty("content", content);
        f.addProperty("url", url);
        f.addProperty("created_at", now());
        table("feedbacks").add(f);
        return null;
    }

    /** common/postMoment {phone, type, latitude, longitude, address}: keeps the last position per phone. */
    private JsonElement postMoment(Map<String, String> p) throws Refusal {
        JsonObject a = accountByPhone(p);
        JsonObject m = new JsonObject();
        m.addProperty("latitude", need(p, "latitude", "定位信息缺失"));
        m.addProperty("longitude", need(p, "longitude", "定位信息缺失"));
        m.addProperty("address", p(p, "address"));
        m.addProperty("type", p(p, "type"));
        m.addProperty("time", now());
        db.getAsJsonObject("moments").add(s(a, "phone"), m);
        return null;
    }

    // ---------------------------------------------------------------- messages

    /** message/show {id = the user's id, type}: MessageListBean {data}, newest first. */
    private JsonElement messageShow(Map<String, String> p) throws Refusal {
        JsonObject a = accountById(p(p, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject m : newestFirst(findAll("messages", "user_id", s(a, "id")))) {
            list.add(m.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    /** message/read {id = the message id, type}. */
    private JsonElement messageRead(Map<String, String> p) throws Refusal {
        JsonObject m = find("messages", "id", p(p, "id").trim());
        if (m == null) {
            throw new Refusal(404, "消息不存在");
        }
        m.addProperty("read", 1);
        return null;
    }
}
