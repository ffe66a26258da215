package com.belvaza.stubs;

/*
 * Stand-in for the aggregate ("mix") server (part of GameServer, contexts /mix/ and /mix2/): the
 * endpoints YSMixRequestUtils calls through HttpHelper, answered in the envelope the client parses
 * ({errorCode, errorMsg, data}). A mix session is opened with a live channel login (the channel
 * login reply the game passes on), and auth/* paths refuse an unknown mix token with 50011.
 */

import com.belvaza.stubs.GameServer.Account;
import com.belvaza.stubs.GameServer.Order;
import com.belvaza.stubs.GameServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.belvaza.stubs.GameServer.fail;
import static com.belvaza.stubs.GameServer.ok;

class MixApi {

    private static final Pattern PAY_PATH = Pattern.compile("auth/pay/([^/]+)/(notify|sign)");

    /** A mix user is one channel user; its invite state is kept across sessions. */
    private static final class MixUser {
        long mixUserId;
        long channelUserId;
        boolean inviteDone;
    }

    private final GameServer gs;
    private final Map<String, MixUser> tokens = new HashMap<>();
    private final Map<Long, MixUser> users = new HashMap<>();
    private long nextMixUserId = 500001;

    MixApi(GameServer gs) {
        this.gs = gs;
    }

    boolean isTokenValid(String token) {
        return tokens.containsKey(token);
    }

    /** Returns the answer, or null for an unknown path. Runs under the GameServer lock. */
    JsonObject handle(Req r) {
        switch (r.path) {
            case "pass/sys/health":
                return ok("ok");
            case "pass/sys/time":
                return ok(new com.google.gson.JsonPrimitive(System.currentTimeMillis()));
            case "pass/syscfg/getAdjustCfgInfo":
                return adjustConfig(r);
            case "pass/user/login":
                return login(r);
            case "pass/user/logout":
                if (r.token() != null) tokens.remove(r.token());
                gs.record("logout", r.params);
                return ok((String) null);
            case "pass/game/activate/log/add":
                gs.record("activationLog", r.params);
                return ok((String) null);
            case "pass/game/client/log/add":
                gs.record("clientLog", r.params);
                return ok((String) null);
            case "pass/game/channelext/getAgeTip":
                return ok(gs.ageTip);
            case "pass/game/notice/getCurrent":
                return ok(gs.mixBulletin != null ? gs.mixBulletin : GameServer.bulletinOff());
            case "pass/game/updateversion/getLatest":
                return updates();
            case "pass/game/agreementupdate/getLatest":
                return agreementUpdate();
            case "pass/oss/getAppUploadCfg":
                return ok(gs.oss.uploadConfig());
            case "pass/third/security/checkText":
                return checkText(r.p("text"));
            default:
                break;
        }
        if (!r.path.startsWith("auth/")) return null;
        MixUser u = r.token() == null ? null : tokens.get(r.token());
        if (u == null) return fail(GameServer.TOKEN_INVALID, "token invalid, please log in again");
        Matcher m = PAY_PATH.matcher(r.path);
        if (m.matches()) {
            return m.group(2).equals("sign") ? paySign(r) : payNotify(u, r, m.group(1));
        }
        switch (r.path) {
            case "auth/game/agreement/log/add":
                return store("agreementLog", u, r);
            case "auth/game/data/upload":
                return store("mixGameData", u, r);
            case "auth/push/user/bind":
                return store("pushBind", u, r);
            case "auth/push/user/unbind":
                return store("pushUnbind", u, r);
            case "auth/media/account/bind":
                return store("mediaBind", u, r);
            case "auth/resource/add":
                store("resource", u, r);
                return ok(r.p("resourceUrl"));
            case "auth/game/invitecode/bind":
                if (!gs.inviteCodes.remove(r.p("inviteCodeVal").trim())) return fail(51005, "invalid invite code");
                u.inviteDone = true;
                return ok((String) null);
            case "auth/order/submit":
                return submitOrder(u, r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- session

    /** channelLoginRespInfo is the channel login reply as JSON; its data.token must be a live channel token. */
    private JsonObject login(Req r) {
        String channelToken = null;
        try {
            JsonObject info = JsonParser.parseString(r.p("channelLoginRespInfo")).getAsJsonObject();
            JsonElement data = info.get("data");
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("token")) {
                channelToken = data.getAsJsonObject().get("token").getAsString();
            }
        } catch (RuntimeException e) {
            return fail(40005, "channelLoginRespInfo is not a channel login reply");
        }
        Account a = gs.accountForSdkToken(channelToken);
        if (a == null) return fail(51020, "channel login is not valid");
        MixUser u = users.get(a.userId);
        if (u == null) {
            u = new MixUser();
            u.mixUserId = nextMixUserId++;
            u.channelUserId = a.userId;
            users.put(a.userId, u);
        }
        String token = "mix" + gs.newToken();
        tokens.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("userId", "" + u.mixUserId);
        d.addProperty("channelUserId", "" + a.userId);
        d.addProperty("enableLogin", gs.enableLogin);
        d.addProperty("enablePay", gs.enablePay);
        d.addProperty("inviteLimit", gs.mixInviteLimit && !u.inviteDone);
        return ok(d);
    }

    // ---------------------------------------------------------------- content

    private JsonObject adjustConfig(Req r) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : gs.adjust.entrySet()) d.addProperty(e.getKey(), e.getValue());
        d.addProperty("packageName", r.p("code"));
        return ok(d);
    }

    private JsonObject updates() {
        JsonArray list = new JsonArray();
        for (JsonObject o : gs.updates) list.add(o.deepCopy());
        return ok(list);
    }

    private JsonObject agreementUpdate() {
        JsonObject d = new JsonObject();
        d.addProperty("version", "1");
        d.addProperty("updateTime", 0);
        d.addProperty("userAgreementUrl", gs.pageUrl("user_agreement"));
        d.addProperty("privacyUrl", gs.pageUrl("privacy"));
        return ok(d);
    }

    /** result "0" = clean, "1" = contains a forbidden word (listed in hitWords). */
    private JsonObject checkText(String text) {
        JsonArray hits = new JsonArray();
        String lower = text.toLowerCase(Locale.ROOT);
        for (String w : gs.forbiddenWords) if (lower.contains(w)) hits.add(w);
        JsonObject d = new JsonObject();
        d.addProperty("result", hits.size() == 0 ? "0" : "1");
        d.add("hitWords", hits);
        return ok(d);
    }

    private JsonObject store(String kind, MixUser u, Req r) {
        return gs.store(kind, r, "mixUserId", u.mixUserId);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject submitOrder(MixUser u, Req r) {
        if (r.p("prodId").isEmpty() || r.p("outOrderNo").isEmpty()) return fail(40004, "prodId and outOrderNo are required");
        Order o = gs.newOrder("mix", u.channelUserId, r);
        o.channelId = r.p("channelId");
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("outOrderNo", o.outOrderNo);
        d.addProperty("prodId", o.prodId);
        d.addProperty("prodName", o.prodName);
        d.addProperty("totalFee", o.totalFee);
        d.addProperty("currency", o.currency);
        d.addProperty("extraData", r.p("extraData"));
        return ok(d);
    }

    /** Signs the caller's fields (without the common ones) with the mix secret, as the channel needs. */
    private JsonObject paySign(Req r) {
        Map<String, String> p = new TreeMap<>(r.params);
        for (String k : new String[]{"appId", "timestamp", "nonce", "channelId", "signature", "signType", "token"}) p.remove(k);
        return ok(GameServer.sign(p, gs.mixSecret));
    }

    /** The channel's pay result for an order of this user: marks it paid once; data.success. */
    private JsonObject payNotify(MixUser u, Req r, String channelId) {
        Order o = gs.orders.get(r.p("orderNo"));
        JsonObject d = new JsonObject();
        if (o == null || o.userId != u.channelUserId) {
            d.addProperty("success", false);
            return fail(51011, "order not found", d);
        }
        gs.markPaid(o);
        Map<String, String> p = new HashMap<>(r.params);
        p.put("payChannel", channelId);
        gs.record("payNotify", p);
        d.addProperty("success", true);
        return ok(d);
    }
}
