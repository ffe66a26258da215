package com.belvaza.stubs;

/*
 * Stand-in for the Belvaza channel SDK server (part of GameServer, contexts /sdk/ and /sdk2/):
 * the ApiPaths endpoints, answered in the envelope the client parses
 * ({errorCode, errorMsg, success, data}) from the state the requests built up.
 */

import com.belvaza.stubs.GameServer.Account;
import com.belvaza.stubs.GameServer.Order;
import com.belvaza.stubs.GameServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.belvaza.stubs.GameServer.fail;
import static com.belvaza.stubs.GameServer.ok;

class ChannelApi {

    private final GameServer gs;

    ChannelApi(GameServer gs) {
        this.gs = gs;
    }

    /** Returns the answer, or null for an unknown path. Runs under the GameServer lock. */
    JsonObject handle(Req r) {
        switch (r.path) {
            case "pass/sys/health":
                return ok("ok");
            case "pass/syscfg/getGlobalCfgInfo":
                return globalConfig();
            case "pass/gamecfg/getInfo":
                return gameConfig();
            case "pass/region/list":
                return regions();
            case "pass/game/notice/getCurrent":
                return ok(gs.bulletin != null ? gs.bulletin : GameServer.bulletinOff());
            case "pass/captcha/init":
            case "pass/geetest/init":
                return captchaInit();
            case "pass/sms/send":
                return sendCode("SMS", r.p("phone"), r.p("operType"));
            case "pass/email/send":
                return sendCode("EMAIL", r.p("email"), r.p("operType"));
            case "pass/sms/valid":
                return ok(gs.checkCode(r.p("phone"), r.p("authCode"), false));
            case "pass/email/valid":
                return ok(gs.checkCode(r.p("email"), r.p("authCode"), false));
            case "pass/user/isPhoneExist":
                return ok(gs.findByName(r.p("phone")) != null);
            case "pass/user/login":
                return login(r);
            case "pass/user/registerBySms":
                return register(r);
            case "pass/user/loginBySms":
                return loginByCode(r, r.p("phone"), true);
            case "pass/user/loginByEmailCode":
                return loginByCode(r, r.p("email"), false);
            case "pass/user/loginByLoginName":
                return loginByLoginName(r);
            case "pass/user/loginByThird":
                return loginByThird(r);
            case "pass/user/loginByToken":
                return loginByToken(r);
            case "pass/user/resetPassword":
                return resetPassword(r, null);
            case "pass/basedata/list":
                return baseData(r);
            case "pass/syscfg/getIndulgeLimitCfgInfo":
                return indulgeConfig();
            case "pass/oss/getAppUploadCfg":
                return ok(gs.oss.uploadConfig());
            default:
                break;
        }
        if (!r.path.startsWith("auth/")) return null;
        Account a = gs.accountForSdkToken(r.token());
        if (a == null) return fail(GameServer.TOKEN_INVALID, "token invalid, please log in again");
        switch (r.path) {
            case "auth/user/logout":
                gs.sdkTokens.remove(r.token());
                gs.record("logout", Map.of("userId", "" + a.userId));
                return ok((String) null);
            case "auth/user/getInfo":
                return ok(userDetail(a));
            case "auth/user/updateBirth":
                return updateBirth(a, r);
            case "auth/user/bindPhone":
            case "auth/user/updatePhone":
                return bindPhone(a, r);
            case "auth/user/bindEmail":
                return bindEmail(a, r);
            case "auth/user/unbindEmail":
                a.email = null;
                return ok((String) null);
            case "auth/user/third/bind":
                return bindThird(a, r);
            case "auth/user/third/unbind":
                return unbindThird(a, r);
            case "auth/user/resetPassword":
                return resetPassword(r, a);
            case "auth/user/updatePassword":
                return updatePassword(a, r);
            case "auth/user/security/valid":
                return securityValid(a, r);
            case "auth/game/invitecode/bind":
                return bindInvite(a, r);
            case "auth/game/data/upload":
                return store("gameData", a, r);
            case "auth/game/event/add":
                return store("event", a, r);
            case "auth/game/feedback/submit":
                return store("feedback", a, r);
            case "auth/order/submit":
                return submitOrder(a, r);
            case "auth/order/pay/query":
                return payQuery(a, r);
            case "auth/order/pay/prepay":
                return prepay(a, r);
            case "auth/order/pay/mycard/notify":
                return myCardNotify(a, r);
            case "auth/order/pay/google/play/inapp/notify":
                return googleNotify(a, r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- config and content

    private JsonObject globalConfig() {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, Boolean> e : gs.globalSwitches.entrySet()) d.addProperty(e.getKey(), e.getValue());
        JsonArray list = new JsonArray();
        for (String p : gs.thirdLoginPlatforms) list.add(p);
        d.add("enableThirdLoginPlatformList", list);
        return ok(d);
    }

    private JsonObject gameConfig() {
        JsonObject d = new JsonObject();
        d.addProperty("userAgreementUrl", gs.pageUrl("user_agreement"));
        d.addProperty("privacyUrl", gs.pageUrl("privacy"));
        d.addProperty("childrenPrivacyUrl", gs.pageUrl("children_privacy"));
        d.addProperty("thirdSdkPrivacyUrl", gs.pageUrl("third_sdk_privacy"));
        d.addProperty("infoCollectionListUrl", gs.pageUrl("info_collection"));
        d.addProperty("fundSettlementAlgorithmUrl", gs.pageUrl("fund_settlement_algorithm"));
        d.addProperty("specificCommercialTransactionActUrl", gs.pageUrl("specific_commercial_transaction_act"));
        d.addProperty("helpUrl", gs.pageUrl("help"));
        return ok(d);
    }

    private JsonObject regions() {
        String[][] rows = {{"886", "台湾", "Taiwan"}, {"852", "香港", "Hong Kong"}, {"853", "澳门", "Macao"},
                {"86", "中国大陆", "China"}, {"81", "日本", "Japan"}, {"82", "韩国", "Korea"}, {"1", "美国", "United States"}};
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("regionNo", row[0]);
            o.addProperty("nameZhCn", row[1]);
            o.addProperty("nameEn", row[2]);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject captchaInit() {
        JsonObject init = new JsonObject();
        init.addProperty("captchaId", "localcaptcha0001");
        init.addProperty("captchaAppId", "190000001");
        init.addProperty("challenge", gs.newToken());
        init.addProperty("geetestUserId", "local");
        init.addProperty("newFailback", "true");
        init.addProperty("offline", "offline".equals(gs.captchaMode));
        init.addProperty("success", "true");
        JsonObject d = new JsonObject();
        // "offline" rides on the geetest_v4 route: the client skips the captcha when offline is true.
        d.addProperty("providerType", "tencent".equals(gs.captchaMode) ? "tencent" : "geetest_v4");
        d.add("clientInitParam", init);
        return ok(d);
    }

    private JsonObject baseData(Req r) {
        JsonObject d = new JsonObject();
        if ("webUrl".equals(r.p("type"))) {
            JsonObject logoff = new JsonObject();
            logoff.addProperty("value", gs.pageUrl("logoff"));
            d.add("logoffUrl", logoff);
            JsonObject service = new JsonObject();
            service.addProperty("value", gs.pageUrl("help"));
            d.add("customerServiceUrl", service);
        }
        return ok(d);
    }

    private JsonObject indulgeConfig() {
        JsonObject d = new JsonObject();
        d.addProperty("enable", false);
        d.addProperty("guestPlayMinutes", 60);
        d.addProperty("minorPlayMinutes", 90);
        return ok(d);
    }

    // ---------------------------------------------------------------- codes

    private JsonObject sendCode(String channel, String target, String operType) {
        if (target.isEmpty()) return fail(40004, "phone or e-mail is required");
        Account a = gs.findByName(target);
        if ("regist".equals(operType) && a != null) return fail(51002, "this account is already registered");
        if ("password".equals(operType) && a == null) return fail(51004, "account not found");
        gs.sendCode(channel, target, operType);
        return ok((String) null);
    }

    // ---------------------------------------------------------------- logins

    /** The client sends the password as the first 8 MD5 hex chars + Base64(password), or plain. */
    static String plainPassword(String sent) {
        if (sent != null && sent.length() > 8) {
            try {
                String p = new String(Base64.getDecoder().decode(sent.substring(8)), StandardCharsets.UTF_8);
                if (GameServer.md5(p).substring(0, 8).equalsIgnoreCase(sent.substring(0, 8))) return p;
            } catch (IllegalArgumentException ignored) {
                // not the encoded form
            }
        }
        return sent;
    }

    private JsonObject login(Req r) {
        Account a = gs.findByName(r.p("username"));
        if (a == null || a.password == null || !a.password.equals(plainPassword(r.p("password")))) {
            return fail(51001, "wrong account or password");
        }
        return loginResult(a, "password");
    }

    private JsonObject register(Req r) {
        String phone = r.p("phone");
        if (gs.findByName(phone) != null) return fail(51002, "this account is already registered");
        if (Boolean.TRUE.equals(gs.globalSwitches.get("enableRegisterProtect")) && r.p("thirdToken").isEmpty()) {
            return fail(51009, "device check failed");
        }
        if (!gs.checkCode(phone, r.p("authCode"), true)) return fail(51003, "wrong or expired code");
        Account a = gs.newAccount();
        a.regionNo = r.p("regionNo");
        a.phone = phone;
        a.password = plainPassword(r.p("password"));
        if (!r.p("nickName").isEmpty()) a.nickName = r.p("nickName");
        return loginResult(a, "phone");
    }

    /** Quick login with a code; an unknown phone / e-mail gets a new account. */
    private JsonObject loginByCode(Req r, String target, boolean phone) {
        if (!phone && Boolean.TRUE.equals(gs.globalSwitches.get("enableRegisterProtect")) && r.p("thirdToken").isEmpty()
                && gs.findByName(target) == null) {
            return fail(51009, "device check failed");
        }
        if (!gs.checkCode(target, r.p("authCode"), true)) return fail(51003, "wrong or expired code");
        Account a = gs.findByName(target);
        if (a == null) {
            a = gs.newAccount();
            if (phone) {
                a.phone = target;
                a.regionNo = r.p("regionNo");
            } else {
                a.email = target;
            }
        }
        return loginResult(a, phone ? "sms" : "email");
    }

    private JsonObject loginByLoginName(Req r) {
        String name = r.p("loginName");
        if (name.isEmpty()) return fail(40004, "loginName is required");
        Account a = gs.findByName(name);
        String password = plainPassword(r.p("password"));
        if (a == null) {
            if (!password.isEmpty()) return fail(51001, "wrong account or password");
            if (!Boolean.TRUE.equals(gs.globalSwitches.get("enableGuest"))) return fail(51010, "guest login is closed");
            a = gs.newAccount();
            a.loginName = name;
            a.guest = true;
            a.nickName = "guest" + a.userId;
        } else if (a.guest ? !password.isEmpty() : (a.password == null || !a.password.equals(password))) {
            return fail(51001, "wrong account or password");
        }
        return loginResult(a, a.guest ? "guest" : "loginName");
    }

    private JsonObject loginByThird(Req r) {
        String platform = r.p("platformType");
        String id = thirdId(r);
        if (platform.isEmpty() || id.isEmpty()) return fail(40004, "third-party id is required");
        Account a = gs.findByThird(platform, id);
        if (a == null) {
            a = gs.newAccount();
            putThird(a, r, id);
            if (!r.p("nickName").isEmpty()) a.nickName = r.p("nickName");
            a.headUrl = r.p("headUrl");
            a.gender = r.p("gender");
        }
        return loginResult(a, platform);
    }

    private JsonObject loginByToken(Req r) {
        String token = r.p("token");
        Account a = gs.accountForSdkToken(token);
        // Not 50011: that code makes the client drop the reply; an expired saved token goes to the login screen.
        if (a == null) return fail(50012, "login expired, please log in again");
        return loginResult(a, token, "token");
    }

    private JsonObject loginResult(Account a, String loginType) {
        return loginResult(a, null, loginType);
    }

    private JsonObject loginResult(Account a, String token, String loginType) {
        if (a.moved) return changeBindTips();
        if (token == null) token = gs.issueSdkToken(a);
        JsonObject d = new JsonObject();
        d.addProperty("userId", a.userId);
        d.addProperty("token", token);
        d.addProperty("phone", a.phone);
        d.addProperty("regionNo", a.regionNo);
        d.addProperty("email", a.email);
        d.addProperty("nickName", a.nickName);
        d.addProperty("headUrl", a.headUrl);
        d.addProperty("gender", a.gender);
        d.addProperty("guest", a.guest);
        d.addProperty("inviteLimit", gs.inviteLimit && !a.inviteDone);
        d.addProperty("realNameValid", true);
        d.addProperty("adult", true);
        d.addProperty("securityValid", gs.securityValid);
        d.addProperty("birth", a.birth);
        d.addProperty("birthRequiredFlag", gs.birthRequired && a.birth == 0);
        d.addProperty("birthPopType", gs.birthPopType);
        d.addProperty("loginType", loginType);
        if (a.logoffStatus != null) {
            JsonObject logoff = new JsonObject();
            logoff.addProperty("dealStatus", a.logoffStatus);
            logoff.addProperty("logoffRemainTime", a.logoffRemainTime);
            d.add("logoffApply", logoff);
        }
        return ok(d);
    }

    private JsonObject changeBindTips() {
        JsonObject o = fail(51112, "this account has moved, please bind it again");
        JsonObject d = new JsonObject();
        String content = "Your account has moved. Please sign in with your new account.";
        d.addProperty("title", "Account moved");
        d.addProperty("content", content);
        JsonArray colors = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("color", "#FF6600");
        c.addProperty("start", 0);
        c.addProperty("end", 22);
        colors.add(c);
        d.add("colorRender", colors);
        JsonObject link = new JsonObject();
        link.addProperty("text", "Help");
        link.addProperty("url", gs.pageUrl("help"));
        d.add("link", link);
        o.add("data", d);
        return o;
    }

    // ---------------------------------------------------------------- account management

    private JsonObject userDetail(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", a.userId);
        d.addProperty("email", a.email);
        d.addProperty("phone", a.phone);
        d.addProperty("regionNo", a.regionNo);
        d.addProperty("nickName", a.nickName);
        d.addProperty("guest", a.guest);
        d.addProperty("isGuest", a.guest);
        JsonArray thirds = new JsonArray();
        for (Map.Entry<String, Map<String, String>> t : a.thirds.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("platformType", t.getKey());
            o.addProperty("nickName", t.getValue().get("nickName"));
            thirds.add(o);
        }
        d.add("thirdBindInfo", thirds);
        d.addProperty("totalRecharge", a.totalRecharge.toPlainString());
        d.addProperty("totalRechargeCode", rechargeLevel(a));
        return d;
    }

    private static String rechargeLevel(Account a) {
        if (a.totalRecharge.signum() <= 0) return "";
        if (a.totalRecharge.compareTo(new java.math.BigDecimal(1000)) >= 0) return "R3";
        if (a.totalRecharge.compareTo(new java.math.BigDecimal(100)) >= 0) return "R2";
        return "R1";
    }

    private JsonObject updateBirth(Account a, Req r) {
        try {
            long birth = Long.parseLong(r.p("birth"));
            if (birth <= 0 || birth > System.currentTimeMillis()) return fail(40005, "invalid birth date");
            a.birth = birth;
            return ok((String) null);
        } catch (NumberFormatException e) {
            return fail(40005, "invalid birth date");
        }
    }

    private JsonObject bindPhone(Account a, Req r) {
        String phone = r.p("phone");
        Account other = gs.findByName(phone);
        if (other != null && other != a) return fail(51002, "this phone is bound to another account");
        if (!gs.checkCode(phone, r.p("authCode"), true)) return fail(51003, "wrong or expired code");
        a.phone = phone;
        a.regionNo = r.p("regionNo");
        String password = plainPassword(r.p("password"));
        if (!password.isEmpty()) a.password = password;
        a.guest = false;
        return ok((String) null);
    }

    private JsonObject bindEmail(Account a, Req r) {
        String email = r.p("email");
        Account other = gs.findByName(email);
        if (other != null && other != a) return fail(51002, "this e-mail is bound to another account");
        if (!gs.checkCode(email, r.p("authCode"), true)) return fail(51003, "wrong or expired code");
        a.email = email;
        a.guest = false;
        return ok((String) null);
    }

    /** Google logs in with unionId (openId empty), Facebook with openId. */
    private static String thirdId(Req r) {
        return !r.p("openId").isEmpty() ? r.p("openId") : r.p("unionId");
    }

    private static void putThird(Account a, Req r, String id) {
        Map<String, String> t = new HashMap<>();
        t.put("id", id);
        t.put("openId", r.p("openId"));
        t.put("unionId", r.p("unionId"));
        t.put("nickName", r.p("nickName"));
        t.put("headUrl", r.p("headUrl"));
        a.thirds.put(r.p("platformType"), t);
    }

    private JsonObject bindThird(Account a, Req r) {
        String platform = r.p("platformType");
        String id = thirdId(r);
        if (platform.isEmpty() || id.isEmpty()) return fail(40004, "third-party id is required");
        Account other = gs.findByThird(platform, id);
        if (other != null && other != a) return fail(51006, "this account is bound to another user");
        if (a.thirds.containsKey(platform) && other != a) return fail(51007, "a " + platform + " account is already bound");
        putThird(a, r, id);
        return ok(userDetail(a));
    }

    private JsonObject unbindThird(Account a, Req r) {
        Map<String, String> t = a.thirds.get(r.p("platformType"));
        String openId = r.p("openId");
        if (t == null || (!openId.isEmpty() && !openId.equals(t.get("id")) && !openId.equals(t.get("openId"))
                && !openId.equals(t.get("unionId")))) {
            return fail(51008, "no such binding");
        }
        a.thirds.remove(r.p("platformType"));
        return ok(userDetail(a));
    }

    /** Without a session (pass/) the phone names the account; with one (auth/) it must be the account's phone. */
    private JsonObject resetPassword(Req r, Account session) {
        String phone = r.p("phone");
        Account a = gs.findByName(phone);
        if (a == null || (session != null && a != session)) return fail(51004, "account not found");
        if (!gs.checkCode(phone, r.p("authCode"), true)) return fail(51003, "wrong or expired code");
        a.password = plainPassword(r.p("newPassword"));
        return ok((String) null);
    }

    private JsonObject updatePassword(Account a, Req r) {
        String old = plainPassword(r.p("oldPassword"));
        if (a.password != null && !a.password.equals(old)) return fail(51001, "wrong password");
        String password = plainPassword(r.p("newPassword"));
        if (password.isEmpty()) return fail(40004, "newPassword is required");
        a.password = password;
        return ok((String) null);
    }

    /** The code went to the account's phone (or e-mail) with operType "other". */
    private JsonObject securityValid(Account a, Req r) {
        String code = r.p("authCode");
        if ((a.phone != null && gs.checkCode(a.phone, code, true))
                || (a.email != null && gs.checkCode(a.email, code, true))) {
            return ok((String) null);
        }
        return fail(51003, "wrong or expired code");
    }

    private JsonObject bindInvite(Account a, Req r) {
        String code = r.p("inviteCodeVal").trim();
        if (!gs.inviteCodes.remove(code)) return fail(51005, "invalid invite code");
        a.inviteDone = true;
        return ok((String) null);
    }

    private JsonObject store(String kind, Account a, Req r) {
        return gs.store(kind, r, "userId", a.userId);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject submitOrder(Account a, Req r) {
        if (gs.birthRequired && a.birth == 0) return fail(51115, "please enter your birth date first");
        if (r.p("prodId").isEmpty() || r.p("outOrderNo").isEmpty()) return fail(40004, "prodId and outOrderNo are required");
        Order o = gs.newOrder("sdk", a.userId, r);
        try {
            o.prodCount = Integer.parseInt(r.p("prodCount"));
        } catch (NumberFormatException e) {
            o.prodCount = 1;
        }
        return ok(o.orderNo);
    }

    private Order ownOrder(Account a, String orderNo) {
        Order o = gs.orders.get(orderNo);
        return o != null && o.userId == a.userId ? o : null;
    }

    private JsonObject payQuery(Account a, Req r) {
        Order o = ownOrder(a, r.p("orderNo"));
        if (o == null) return fail(51011, "order not found");
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("paySucc", "paid".equals(o.status));
        d.addProperty("status", o.status);
        return ok(d);
    }

    private JsonObject prepay(Account a, Req r) {
        Order o = ownOrder(a, r.p("orderNo"));
        if (o == null) return fail(51011, "order not found");
        if ("paid".equals(o.status)) return fail(51012, "order already paid");
        o.myCardAuthCode = "MC" + gs.newToken().substring(0, 20).toUpperCase();
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("authCode", o.myCardAuthCode);
        d.addProperty("platform", r.p("platform"));
        d.addProperty("tradeType", r.p("tradeType"));
        d.addProperty("totalFee", o.totalFee);
        d.addProperty("currency", o.currency);
        d.addProperty("sandBoxMode", true);
        return ok(d);
    }

    /** data true only once MyCard reported the payment (test hook confirmMyCardPayment). */
    private JsonObject myCardNotify(Account a, Req r) {
        String authCode = r.p("authCode");
        for (Order o : gs.orders.values()) {
            if (o.userId == a.userId && authCode.equals(o.myCardAuthCode)) {
                if (gs.myCardPaidOrders.contains(o.orderNo)) {
                    gs.markPaid(o);
                    return ok(true);
                }
                return fail(51013, "payment not completed", new JsonPrimitive(false));
            }
        }
        return fail(51011, "order not found", new JsonPrimitive(false));
    }

    /**
     * Google Play purchase report. The order number is the purchase's obfuscatedAccountId (or a
     * field orderNo / customId / customOrderId); the purchase JSON comes as purchaseData /
     * originalJson / purchaseOriginalJson. The order must exist, belong to the user and name the
     * same product; it is marked paid once, and the same purchase reported again answers true.
     */
    private JsonObject googleNotify(Account a, Req r) {
        JsonObject purchase = null;
        for (String k : new String[]{"purchaseData", "originalJson", "purchaseOriginalJson", "receipt"}) {
            if (!r.p(k).isEmpty()) {
                try {
                    purchase = JsonParser.parseString(r.p(k)).getAsJsonObject();
                } catch (RuntimeException e) {
                    return fail(40005, "purchase data is not JSON");
                }
                break;
            }
        }
        String orderNo = first(r, "orderNo", "customId", "customOrderId");
        if (orderNo.isEmpty() && purchase != null && purchase.has("obfuscatedAccountId")) {
            orderNo = purchase.get("obfuscatedAccountId").getAsString();
        }
        String productId = purchase != null && purchase.has("productId") ? purchase.get("productId").getAsString() : r.p("productId");
        String token = purchase != null && purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : r.p("purchaseToken");
        Order o = ownOrder(a, orderNo);
        JsonObject f;
        if (o == null) {
            f = fail(51011, "order not found");
        } else if (!o.prodId.equals(productId)) {
            f = fail(51014, "product does not match the order");
        } else if (purchase != null && purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() != 0) {
            f = fail(51013, "purchase not completed");
        } else if ("paid".equals(o.status) && o.purchaseToken != null && !o.purchaseToken.equals(token)) {
            f = fail(51012, "order already paid");
        } else {
            o.purchaseToken = token;
            gs.markPaid(o);
            return ok(true);
        }
        f.addProperty("data", false);
        return f;
    }

    private static String first(Req r, String... names) {
        for (String n : names) if (!r.p(n).isEmpty()) return r.p(n);
        return "";
    }
}
