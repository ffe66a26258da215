package com.belvaza.stubs;

/*
 * Stand-in for the game's own servers, which are not available here: the Belvaza channel SDK
 * server (ServerConfig / ApiPaths, contexts /sdk/ and the standby /sdk2/), the aggregate "mix"
 * server (YSMixRequestUtils / HttpHelper, contexts /mix/ and the standby /mix2/), an
 * Alibaba-OSS-compatible object store (/oss/) and a few static pages (/pages/).
 *
 * One JDK com.sun.net.httpserver server on loopback holds all state in memory: accounts, codes
 * "sent" by SMS / e-mail (printed to stdout and kept), tokens, orders, invite codes, uploaded
 * objects and the records the client posts. The endpoints live in ChannelApi, MixApi and OssStore.
 *
 * The clients append GET parameters without URL encoding, so a value such as a JSON text puts
 * characters like '{' on the request line, which the JDK server rejects. The public port is
 * therefore a small socket front that percent-encodes those characters in the request line, asks
 * for "Connection: close" and relays the bytes to the HTTP server on an internal loopback port.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {

    public static final String DEFAULT_SDK_APP_ID = "10001";
    public static final String DEFAULT_SDK_SECRET = "local-secret";
    public static final String DEFAULT_MIX_APP_ID = "20001";
    public static final String DEFAULT_MIX_SECRET = "local-mix-secret";

    /** errorCode the clients treat as "token invalid" (forced re-login). */
    static final int TOKEN_INVALID = 50011;

    final String sdkAppId;
    final String sdkSecret;
    final String mixAppId;
    final String mixSecret;
    private int port;
    private HttpServer server;
    private ServerSocket front;
    private ExecutorService pool;

    private final ChannelApi channel = new ChannelApi(this);
    private final MixApi mix = new MixApi(this);
    final OssStore oss = new OssStore(this);
    final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- shared state (guarded by this)
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sdkTokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Set<String> inviteCodes = new HashSet<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> records = new TreeMap<>();
    private long nextUserId = 100001;
    private long nextOrderNo = 1;
    String lastOrderNo;

    // ---------------------------------------------------------------- switches a test can set
    final Map<String, Boolean> globalSwitches = new LinkedHashMap<>();
    List<String> thirdLoginPlatforms = new ArrayList<>(List.of("google", "facebook"));
    volatile boolean enableLogin = true;
    volatile boolean enablePay = true;
    volatile boolean inviteLimit;
    volatile boolean mixInviteLimit;
    volatile boolean securityValid;
    volatile boolean birthRequired;
    volatile String birthPopType = "afterLogin";
    volatile String captchaMode = "offline";
    volatile boolean verifySignatures = true;
    volatile long downDelayMillis = 12000;
    private final Set<String> downContexts = Collections.synchronizedSet(new HashSet<>());
    volatile JsonObject bulletin;
    volatile JsonObject mixBulletin;
    final Set<String> forbiddenWords = new HashSet<>(List.of("cheat", "hack", "scam"));
    volatile String ageTip = "This game is suitable for players aged 12 and over.";
    final List<JsonObject> updates = new ArrayList<>();
    final Map<String, String> adjust = new LinkedHashMap<>();
    final Set<String> myCardPaidOrders = new HashSet<>();

    public GameServer(String sdkAppId, String sdkSecret, String mixAppId, String mixSecret) {
        this.sdkAppId = sdkAppId;
        this.sdkSecret = sdkSecret;
        this.mixAppId = mixAppId;
        this.mixSecret = mixSecret;
        globalSwitches.put("enableAndroidPayV1", false);
        globalSwitches.put("enableFeedback", true);
        globalSwitches.put("enableGuest", true);
        globalSwitches.put("enableRegisterProtect", false);
        adjust.put("appToken", "localadjusttoken");
        adjust.put("environment", "sandbox");
    }

    public static GameServer start(int port) {
        return start(port, DEFAULT_SDK_APP_ID, DEFAULT_SDK_SECRET, DEFAULT_MIX_APP_ID, DEFAULT_MIX_SECRET);
    }

    public static GameServer start(int port, String sdkAppId, String sdkSecret, String mixAppId, String mixSecret) {
        GameServer gs = new GameServer(sdkAppId, sdkSecret, mixAppId, mixSecret);
        try {
            gs.open(port);
        } catch (IOException e) {
            throw new IllegalStateException("GameServer cannot listen on 127.0.0.1:" + port, e);
        }
        return gs;
    }

    public static void main(String[] args) throws Exception {
        GameServer gs = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("GameServer listening on " + gs.baseUrl() + " (sdk appId " + gs.sdkAppId
                + ", mix appId " + gs.mixAppId + ")");
        Thread.currentThread().join();
    }

    private void open(int port) throws IOException {
        this.port = port;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GameServer");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
        server.setExecutor(pool);
        for (String ctx : new String[]{"sdk", "sdk2", "mix", "mix2"}) {
            server.createContext("/" + ctx + "/", ex -> serveApi(ex, ctx));
        }
        server.createContext("/oss/", ex -> oss.serve(ex, "/oss/"));
        server.createContext("/" + OssStore.BUCKET + "/", ex -> oss.serve(ex, "/"));
        server.createContext("/pages/", this::servePage);
        server.createContext("/", ex -> send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
        server.start();
        front = new ServerSocket(port, 64, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    public void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ================================================================ test hooks

    /** Last code "sent" by SMS (target = phone number as sent) or e-mail (target = address). */
    public synchronized String lastCode(String target) {
        Code c = codes.get(target);
        return c == null ? null : c.code;
    }

    /** Global config switches: enableGuest, enableFeedback, enableRegisterProtect, enableAndroidPayV1. */
    public synchronized void setGlobalSwitch(String name, boolean on) {
        globalSwitches.put(name, on);
    }

    public synchronized void setThirdLoginPlatforms(String... platforms) {
        thirdLoginPlatforms = new ArrayList<>(List.of(platforms));
    }

    /** Mix login data flags. */
    public void setEnableLogin(boolean on) {
        enableLogin = on;
    }

    public void setEnablePay(boolean on) {
        enablePay = on;
    }

    /** Channel logins of accounts that have not yet entered an invite code answer inviteLimit. */
    public void setInviteLimit(boolean on) {
        inviteLimit = on;
    }

    /** Mix logins of users that have not yet entered an invite code answer inviteLimit. */
    public void setMixInviteLimit(boolean on) {
        mixInviteLimit = on;
    }

    /** A code valid once, on either server. */
    public synchronized void addInviteCode(String code) {
        inviteCodes.add(code);
    }

    /** Login data answers securityValid=true, so the client asks for a code to the bound phone / e-mail. */
    public void setSecurityValid(boolean on) {
        securityValid = on;
    }

    /** Accounts without a birth date answer birthRequiredFlag (popType "afterLogin" or "beforeOrder"); orders answer 51115. */
    public void setBirthRequired(boolean required, String popType) {
        birthRequired = required;
        birthPopType = popType;
    }

    /** Channel bulletin, shown now and for the next day; popType "beforeLogin" or "afterLogin". */
    public void setBulletin(String popType, String title, String content, String linkOpenMode) {
        bulletin = bulletinJson(popType, title, content, linkOpenMode);
    }

    public void clearBulletin() {
        bulletin = null;
    }

    public void setMixBulletin(String popType, String title, String content, String linkOpenMode) {
        mixBulletin = bulletinJson(popType, title, content, linkOpenMode);
    }

    public void clearMixBulletin() {
        mixBulletin = null;
    }

    /** Captcha provider the init answers: "offline" (skip), "geetest_v4" or "tencent". */
    public void setCaptchaMode(String mode) {
        captchaMode = mode;
    }

    /**
     * Makes a context ("sdk", "sdk2", "mix" or "mix2") hold every request for downDelayMillis,
     * then answer 503, so the client times out and runs its health check / fail-over.
     */
    public void setDown(String context, boolean down) {
        if (down) downContexts.add(context);
        else downContexts.remove(context);
    }

    public void setDownDelayMillis(long millis) {
        downDelayMillis = millis;
    }

    public void setVerifySignatures(boolean on) {
        verifySignatures = on;
    }

    public synchronized void addForbiddenWord(String word) {
        forbiddenWords.add(word.toLowerCase());
    }

    public void setAgeTip(String text) {
        ageTip = text;
    }

    /** Adds an entry to pass/game/updateversion/getLatest; type "install" or "noInstall". */
    public synchronized void addGameUpdate(String type, String version, String downloadUrl, boolean force) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("version", version);
        o.addProperty("downloadUrl", downloadUrl);
        o.addProperty("forceUpdate", force);
        o.addProperty("content", "Version " + version);
        updates.add(o);
    }

    public synchronized void setAdjustValue(String key, String value) {
        adjust.put(key, value);
    }

    /** Creates an account; any of regionNo/phone/email may be null. Returns the user id. */
    public synchronized long addAccount(String regionNo, String phone, String email, String password) {
        Account a = newAccount();
        a.regionNo = regionNo;
        a.phone = phone;
        a.email = email;
        a.password = password;
        return a.userId;
    }

    /** Logins of the account (found by phone, e-mail or login name) answer 51112 "account moved". */
    public synchronized void markAccountMoved(String target, boolean moved) {
        Account a = findByName(target);
        if (a != null) a.moved = moved;
    }

    /** The account's login data carries logoffApply {dealStatus "contacted", logoffRemainTime}. */
    public synchronized void setLogoffContacted(String target, long remainMillis) {
        Account a = findByName(target);
        if (a != null) {
            a.logoffStatus = "contacted";
            a.logoffRemainTime = remainMillis;
        }
    }

    /** MyCard reports the order as paid, so auth/order/pay/mycard/notify answers true. */
    public synchronized void confirmMyCardPayment(String orderNo) {
        myCardPaidOrders.add(orderNo);
    }

    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    /** "created", "paid" or null. */
    public synchronized String orderStatus(String orderNo) {
        Order o = orders.get(orderNo);
        return o == null ? null : o.status;
    }

    public synchronized boolean isTokenValid(String token) {
        return sdkTokens.containsKey(token) || mix.isTokenValid(token);
    }

    /**
     * Records the client posted, by kind: feedback, event, gameData (channel), mixGameData,
     * clientLog, activationLog, agreementLog, pushBind, pushUnbind, mediaBind, resource,
     * payNotify (mix), logout (both servers).
     */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = records.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Object stored in the OSS stand-in, or null. */
    public byte[] ossObject(String objectKey) {
        return oss.get(objectKey);
    }

    // ================================================================ state helpers

    static final class Account {
        long userId;
        String regionNo, phone, email, loginName, password, nickName, headUrl, gender;
        boolean guest, inviteDone, moved;
        long birth;
        String logoffStatus;
        long logoffRemainTime;
        java.math.BigDecimal totalRecharge = java.math.BigDecimal.ZERO;
        /** platformType -> {openId, unionId, nickName, headUrl}; key "platform:id" is in thirdKeys. */
        final Map<String, Map<String, String>> thirds = new LinkedHashMap<>();
    }

    static final class Code {
        String code, operType;
        long time;
    }

    static final class Order {
        String orderNo, server, outOrderNo, prodId, prodName, totalFee, currency, status = "created";
        String purchaseToken, myCardAuthCode, channelId;
        long userId;
        int prodCount;
    }

    Account newAccount() {
        Account a = new Account();
        a.userId = nextUserId++;
        a.nickName = "player" + a.userId;
        accounts.put(a.userId, a);
        return a;
    }

    Account findByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (name.equals(a.phone) || name.equalsIgnoreCase(a.email == null ? "" : a.email)
                    || name.equals(a.loginName)) {
                return a;
            }
        }
        return null;
    }

    Account findByThird(String platform, String id) {
        for (Account a : accounts.values()) {
            Map<String, String> t = a.thirds.get(platform);
            if (t != null && id.equals(t.get("id"))) return a;
        }
        return null;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    String issueSdkToken(Account a) {
        String t = newToken();
        sdkTokens.put(t, a.userId);
        return t;
    }

    Account accountForSdkToken(String token) {
        Long id = token == null ? null : sdkTokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Generates a 6-digit code, prints it and keeps it for the target. */
    String sendCode(String channel, String target, String operType) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.operType = operType;
        c.time = System.currentTimeMillis();
        codes.put(target, c);
        System.out.println("[GameServer] " + channel + " code for " + target + " (" + operType + "): " + c.code);
        return c.code;
    }

    /** True when the code matches the last one sent to the target within 10 minutes; consumes it if asked. */
    boolean checkCode(String target, String code, boolean consume) {
        Code c = target == null ? null : codes.get(target);
        if (c == null || code == null || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.time > 10 * 60 * 1000L) {
            return false;
        }
        if (consume) codes.remove(target);
        return true;
    }

    /** A new order of the user with the product fields the submit request carries. */
    Order newOrder(String server, long userId, Req r) {
        Order o = new Order();
        o.orderNo = (server.equals("mix") ? "M" : "B") + System.currentTimeMillis() + String.format("%04d", nextOrderNo++);
        o.server = server;
        o.userId = userId;
        o.outOrderNo = r.p("outOrderNo");
        o.prodId = r.p("prodId");
        o.prodName = r.p("prodName");
        o.totalFee = r.p("totalFee");
        o.currency = r.p("currency");
        orders.put(o.orderNo, o);
        lastOrderNo = o.orderNo;
        return o;
    }

    /** Marks an order paid once and adds its amount to the account's recharge total. */
    void markPaid(Order o) {
        if ("paid".equals(o.status)) return;
        o.status = "paid";
        Account a = accounts.get(o.userId);
        if (a != null) {
            try {
                a.totalRecharge = a.totalRecharge.add(new java.math.BigDecimal(o.totalFee));
            } catch (RuntimeException ignored) {
                // a non-numeric amount adds nothing
            }
        }
        System.out.println("[GameServer] order " + o.orderNo + " paid");
    }

    /** Records the request's fields with the caller's id added under idKey; answers ok. */
    JsonObject store(String kind, Req r, String idKey, long id) {
        Map<String, String> p = new HashMap<>(r.params);
        p.put(idKey, "" + id);
        record(kind, p);
        return ok((String) null);
    }

    void record(String kind, Map<String, String> params) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.remove("signature");
        copy.remove("nonce");
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(copy);
    }

    private JsonObject bulletinJson(String popType, String title, String content, String linkOpenMode) {
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("status", "on");
        o.addProperty("startDate", now - 60_000);
        o.addProperty("endDate", now + 24 * 3600_000L);
        o.addProperty("popType", popType);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("linkOpenMode", linkOpenMode);
        return o;
    }

    static JsonObject bulletinOff() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "off");
        o.addProperty("startDate", 0);
        o.addProperty("endDate", 0);
        o.addProperty("popType", "");
        o.addProperty("title", "");
        o.addProperty("content", "");
        o.addProperty("linkOpenMode", "");
        return o;
    }

    // ================================================================ HTTP plumbing

    /** One parsed request to /sdk/ or /mix/: path relative to the context, merged query + body params. */
    static final class Req {
        String context, path, method;
        Map<String, String> params = new LinkedHashMap<>();
        Headers headers;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Token from the form/query field, else the last non-empty "token" header. */
        String token() {
            String t = params.get("token");
            if (t != null && !t.isEmpty()) return t;
            List<String> hs = headers.get("token");
            String last = null;
            if (hs != null) for (String h : hs) if (h != null && !h.isEmpty()) last = h;
            return last;
        }
    }

    private void serveApi(HttpExchange ex, String ctx) throws IOException {
        try {
            String base = ctx.replace("2", "");
            if (downContexts.contains(ctx)) {
                try {
                    Thread.sleep(downDelayMillis);
                } catch (InterruptedException ignored) {
                }
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.context = ctx;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().substring(ctx.length() + 2);
            r.headers = ex.getRequestHeaders();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = r.headers.getFirst("Content-Type");
            if (body.length > 0 && type != null && type.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        r.params.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString());
                    }
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            JsonObject answer = checkSignature(r, base);
            synchronized (this) {
                record(base + ":" + r.path, r.params);
            }
            if (answer == null) {
                synchronized (this) {
                    answer = base.equals("sdk") ? channel.handle(r) : mix.handle(r);
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("unknown path " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Both clients sign every request the same way: the non-empty parameters other than
     * signature/signType, sorted by name, joined as k=v&..., then "&appSecret=" + secret, MD5 hex.
     * The channel client also sends header clientInfoSign = md5(clientInfo + appId + appSecret).
     */
    private JsonObject checkSignature(Req r, String base) {
        if (!verifySignatures) return null;
        String appId = base.equals("sdk") ? sdkAppId : mixAppId;
        String secret = base.equals("sdk") ? sdkSecret : mixSecret;
        if (!appId.equals(r.params.get("appId"))) return fail(40003, "unknown appId");
        String expected = sign(r.params, secret);
        if (!expected.equalsIgnoreCase(r.p("signature"))) return fail(40001, "signature error");
        String clientInfo = r.headers.getFirst("clientInfo");
        String clientInfoSign = r.headers.getFirst("clientInfoSign");
        if (base.equals("sdk") && clientInfo != null && clientInfoSign != null
                && !md5(clientInfo + appId + secret).equalsIgnoreCase(clientInfoSign)) {
            return fail(40002, "clientInfo signature error");
        }
        return null;
    }

    static String sign(Map<String, String> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (k.equalsIgnoreCase("signature") || k.equalsIgnoreCase("signType")) continue;
            sorted.put(k, e.getValue());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + "&appSecret=" + secret);
    }

    /** A query is decoded as a form is: a raw '+' is a space. */
    static void parseQuery(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        parseForm(raw, out);
    }

    static void parseForm(String raw, Map<String, String> out) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "");
        o.addProperty("success", true);
        o.addProperty("isSuccess", true);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(String data) {
        return ok(data == null ? null : new com.google.gson.JsonPrimitive(data));
    }

    static JsonObject ok(boolean data) {
        return ok(new com.google.gson.JsonPrimitive(data));
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        o.addProperty("success", false);
        o.addProperty("isSuccess", false);
        return o;
    }

    /** A refusal that still carries data (the pay notifies answer data false). */
    static JsonObject fail(int code, String msg, JsonElement data) {
        JsonObject o = fail(code, msg);
        o.add("data", data);
        return o;
    }

    /** Serves /pages/<name>.html: a tiny HTML page titled with the name. */
    private void servePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pages/".length()).replace(".html", "");
        if (name.isEmpty() || !name.matches("[A-Za-z0-9_-]+")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>Local page served by the game-server stand-in.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    String pageUrl(String name) {
        return baseUrl() + "pages/" + name + ".html";
    }

    // ================================================================ socket front

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0 || head.size() > 65536) return;
                head.write(b);
                matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder(fixRequestLine(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream bo = back.getOutputStream();
            bo.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            bo.flush();
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(bo);
                } catch (IOException ignored) {
                }
            }, "GameServer-relay");
            up.setDaemon(true);
            up.start();
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    /** Percent-encodes the characters java.net.URI refuses in the request target. */
    static String fixRequestLine(String line) {
        int a = line.indexOf(' ');
        int b = line.lastIndexOf(' ');
        if (a < 0 || b <= a) return line;
        String target = line.substring(a + 1, b);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean validEscape = ch == '%' && i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2));
            if (!validEscape && (ch < 0x21 || ch > 0x7e || "{}|\\^`\"<>%[]".indexOf(ch) >= 0)) {
                sb.append('%').append(String.format("%02X", (int) ch & 0xff));
            } else {
                sb.append(ch);
            }
        }
        return line.substring(0, a + 1) + sb + line.substring(b);
    }

    // ================================================================ small utils

    static String md5(String s) {
        return hex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
