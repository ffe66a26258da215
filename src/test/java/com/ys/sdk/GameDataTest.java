/*
 * Robolectric tests that drive the YSMixSDK facade against the fake server inherited from
 * SdkTestBase; server.records(key) lists the requests it received under each key. Every test first
 * calls initGame, which builds an activity and registers a plugin callback that appends to the
 * plugin list. It then runs StartTest.initSdk and waits until the game config request has arrived.
 * Tests that need a session then call login. Requests and main-thread posts run asynchronously, so
 * every check of server records or callback results is made after waitFor with a condition. Answer
 * collects the results of YSMixCallback2 calls.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;

import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.utils.BulletinManager;
import com.ys.sdk.utils.PrefsUtils;
import com.ys.sdk.utils.YSMixGameProcessUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: game data, events, analytics and server content for the game. */
public class GameDataTest extends SdkTestBase {

    /**
     * The activity that receives the SDK calls and whose started activities are inspected; it is
     * set by initGame.
     */
    Activity game;
    /**
     * The plugin callbacks in the order they arrived; tests check both the entries and their
     * order.
     */
    final List<String> plugin = new ArrayList<>();

    /** Keeps the last answer of a YSMixCallback2. */
    static class Answer<T> implements YSMixCallback2<T> {
        /**
         * Set by onSuccess. It is never reset, so a later failure leaves it in place.
         */
        T value;
        /**
         * Set by onFailure; a failure does not clear an earlier value.
         */
        String failed;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(String msg) {
            failed = msg;
        }

        /**
         * True once either callback has delivered a non-null value. A success that carries null
         * leaves this false.
         */
        boolean done() {
            return value != null || failed != null;
        }
    }

    void initGame() {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and show toasts.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before initSdk, so every plugin callback after init is recorded.
        YSMixSDK.getInstance().setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void exitGame() {
                plugin.add("exitGame");
            }

            @Override
            public void reLoginCallBack() {
                plugin.add("reLogin");
            }
        });
        StartTest.initSdk(game);
        // Init is asynchronous; the arrival of the game config request is taken as the sign that
        // it has run far enough.
        waitFor("game config", () -> !server.records("sdk:pass/gamecfg/getInfo").isEmpty());
    }

    /**
     * Logs in until the game's callback: the channel token of a registered player is asked for
     * with the program's HTTP client (as the password screen does) and saved, then the facade
     * login runs the saved-token login, the welcome screen and the mix login.
     */
    YSMixLoginInfo login() throws Exception {
        // The email and password must match the params sent below, and region 82 is sent as
        // regionNo.
        server.addAccount("82", "01012345678", "player@example.com", "secret1");
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", "82");
        params.put("username", "player@example.com");
        // The password is encoded with Functions.encodePassword, and encode=true is sent with it.
        params.put("password", Functions.encodePassword("secret1"));
        params.put("encode", true);
        // A one-element array lets the anonymous callback store the body where the waitFor
        // condition can read it. All three outcomes fill it, so an error also ends the wait and
        // then fails when the JSON is parsed below.
        String[] body = new String[1];
        HttpClientUtils.postForm(ApiPaths.login, params, new HttpClientUtils.HttpCallback() {
            public void onStart() {
            }

            public void onSuccess(String data) {
                body[0] = data;
            }

            public void onError(String msg, java.io.IOException e) {
                body[0] = msg;
            }

            public void onFailure(String msg, String code) {
                body[0] = msg;
            }
        });
        waitFor("channel login", () -> body[0] != null);
        // Takes data.token from the response body and saves it, which puts the facade login on its
        // saved-token path.
        SdkKeys.saveToken(new JSONObject(body[0]).getJSONObject("data").getString("token"), "");
        YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                info[0] = loginInfo;
            }

            @Override
            public void loginFailed(String msg) {
                // Any login failure fails the test.
                throw new AssertionError(msg);
            }
        });
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it off the queue for the class check.
        waitFor("welcome", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Starts the welcome screen from the captured intent. Idling the main looper for 3 seconds
        // lets its delayed steps run before the mix login callback is awaited.
        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("mix login", () -> info[0] != null);
        return info[0];
    }

    /**
     * The same role data is used for every step, so tests can match server records against it,
     * e.g. role id "r1", name "Hero", server name "First", vip "2".
     */
    static YSMixUserGameData gameData(int dataType) {
        YSMixUserGameData data = new YSMixUserGameData();
        data.setDataType(dataType);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("7");
        data.setServerID("s1");
        data.setServerName("First");
        data.setGameName("Game");
        data.setVip("2");
        return data;
    }

    Intent nextBrowserIntent() {
        // Consumes the next started activity and requires ACTION_VIEW, the action used to open a
        // page in the browser.
        waitFor("browser", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void reLoginReachesTheGameFromBothServersAndExitAnswers() {
        initGame();
        // A4: without a session, the role data gets 50011 from both servers; each asks for a new login.
        YSMixSDK.getInstance().submitGameData(gameData(1));
        waitFor("50011 from both servers", () -> plugin.size() == 2);
        // Channel side: a saved token the server no longer knows answers 50011; the SDK logs out
        // on both sides and asks the game to log in again.
        plugin.clear();
        SdkKeys.saveToken("stale-token", "");
        YSMixSDK.getInstance().getChannelUserInfo(new Answer<>());
        waitFor("channel 50011", () -> plugin.contains("reLogin"));
        waitFor("mix logout", () -> !server.records("mix:pass/user/logout").isEmpty());
        // The channel-side logout leaves the saved token as "".
        assertEquals("", SdkKeys.getToken());
        // Exit tells the plugin callback once and answers the game's exit callback.
        YSMixSDK.getInstance().exit(() -> plugin.add("exit answered"));
        // The assertion follows the call without waiting, so the exit callbacks must run
        // synchronously. The list was cleared before the channel step, so the single reLogin comes
        // first.
        assertEquals(List.of("reLogin", "exitGame", "exit answered"), plugin);
    }

    @Test
    public void checkTextAsksTheServerAndAnswersEmptyTextLocally() {
        initGame();
        Answer<com.ys.sdk.bean.YSMixCheckTextResult.CheckTextResult> empty = new Answer<>();
        YSMixSDK.getInstance().checkText("", empty);
        // Empty text gets result "0" at once, with no request. The value is read without waiting,
        // and the server count below covers only the three non-empty texts.
        assertEquals("0", empty.value.getResult());
        Answer<com.ys.sdk.bean.YSMixCheckTextResult.CheckTextResult> bad = new Answer<>();
        Answer<com.ys.sdk.bean.YSMixCheckTextResult.CheckTextResult> clean = new Answer<>();
        YSMixSDK.getInstance().checkText("no cheat here", bad);
        YSMixSDK.getInstance().checkText("hello there", clean);
        // Spaces, '&', '=' and '+' reach the server as typed.
        Answer<com.ys.sdk.bean.YSMixCheckTextResult.CheckTextResult> marks = new Answer<>();
        YSMixSDK.getInstance().checkText("1+1=2 & no cheat", marks);
        waitFor("check text", () -> bad.done() && clean.done() && marks.done());
        // Both texts the server flags contain "cheat"; the clean text gets "0".
        assertEquals("1", bad.value.getResult());
        assertEquals("0", clean.value.getResult());
        assertEquals("1", marks.value.getResult());
        // One request for each non-empty text.
        assertEquals(3, server.records("mix:pass/third/security/checkText").size());
    }

    @Test
    public void gameDataReachesTheMixServerWithItsScene() throws Exception {
        initGame();
        login();
        YSMixUserGameData created = gameData(2);
        YSMixSDK.getInstance().submitGameData(created);
        // Data type 2 arrives with scene "createRole".
        waitFor("create role", () -> server.records("mixGameData").size() == 1);
        // Type 9 has no scene and is sent to neither server, so the count rises to 2 only through
        // the logout of type 5.
        YSMixSDK.getInstance().submitGameData(gameData(9));
        YSMixSDK.getInstance().submitGameData(gameData(5));
        waitFor("logout", () -> server.records("mixGameData").size() == 2);
        // The channel server gets the same scenes; the unmapped type reaches neither.
        waitFor("channel role data", () -> server.records("gameData").size() == 2);
        assertEquals("createRole", server.records("gameData").get(0).get("sceneType"));
        assertEquals("Hero", server.records("gameData").get(0).get("gameRoleName"));
        assertEquals("logout", server.records("gameData").get(1).get("sceneType"));
        Map<String, String> first = server.records("mixGameData").get(0);
        assertEquals("createRole", first.get("sceneType"));
        assertEquals("r1", first.get("gameRoleId"));
        assertEquals("First", first.get("gameServerName"));
        assertEquals("2", first.get("gameVipLevel"));
        assertEquals("logout", server.records("mixGameData").get(1).get("sceneType"));
        // The process tracker keeps the very object submitted, keyed by its data type.
        assertSame(created, YSMixGameProcessUtils.getInstance().getStep(2));
    }

    @Test
    public void feedbackReachesTheChannelServer() throws Exception {
        initGame();
        login();
        YSMixFeedBackParams params = new YSMixFeedBackParams();
        // The server records type 1 as "bug", as the assertion below expects.
        params.setType(1);
        params.setTitle("Crash");
        params.setContent("On level 3");
        params.setContactInfo("player@example.com");
        String[] answer = new String[1];
        YSMixUser.getInstance().submitFeedBack(params, new YSMixNormalCallback() {
            // Each outcome fills answer[0]; a failure stores its message, which then does not
            // equal "ok".
            @Override public void onSuccess(String result) { answer[0] = "ok"; }
            @Override public void onFailed(YSMixError error) { answer[0] = error.getMsg(); }
            @Override public void onError(YSMixError error) { answer[0] = error.getMsg(); }
        });
        waitFor("feedback answer", () -> answer[0] != null);
        assertEquals("ok", answer[0]);
        Map<String, String> kept = server.records("feedback").get(0);
        assertEquals(List.of("bug", "Crash", "On level 3", "player@example.com"),
                List.of(kept.get("type"), kept.get("title"), kept.get("content"), kept.get("contactInfo")));
    }

    @Test
    public void eventsGoToTheMixLogAndGameBeginEndToTheChannel() throws Exception {
        initGame();
        login();
        // Level-up goes only to the client log, with its map sent as JSON. Game begin and end go
        // to the channel event records instead, so the client log holds one entry.
        YSMixSDK.getInstance().submitEvent(1, "EVENT_LEVEL_UP", Map.of("level", 3));
        YSMixSDK.getInstance().submitEvent(1, "EVENT_GAME_BEGIN", Collections.emptyMap());
        // Waiting here before submitting the end event keeps the two records in order.
        waitFor("game begin", () -> server.records("event").size() == 1);
        YSMixSDK.getInstance().submitEvent(1, "EVENT_GAME_END", Collections.emptyMap());
        waitFor("game end", () -> server.records("event").size() == 2);
        waitFor("client log", () -> !server.records("clientLog").isEmpty());
        assertEquals(1, server.records("clientLog").size());
        assertEquals("EVENT_LEVEL_UP", server.records("clientLog").get(0).get("key"));
        assertEquals(3, new JSONObject(server.records("clientLog").get(0).get("value")).getInt("level"));
        Map<String, String> begin = server.records("event").get(0);
        Map<String, String> end = server.records("event").get(1);
        assertEquals("gameBegin", begin.get("type"));
        assertEquals("gameEnd", end.get("type"));
        // Begin and end carry the same code, which pairs them as one session.
        assertEquals(begin.get("code"), end.get("code"));
    }

    @Test
    public void firstLaunchSendsTheActivationLogOnce() {
        initGame();
        // The activation-log marker is lowered only after the server accepts the log. By then the
        // first-open marker is expected to be down too.
        waitFor("activation log", () -> !PrefsUtils.isFirstInstallServerLog());
        assertFalse(PrefsUtils.isFirstInstall());
        // A second init on the same install must not raise the markers again. Its progress is
        // tracked by the second adjust config request.
        StartTest.initSdk(game);
        waitFor("second init", () -> server.records("mix:pass/syscfg/getAdjustCfgInfo").size() == 2);
        // Two inits still produce exactly one activation log.
        assertEquals(1, server.records("activationLog").size());
        // Carries the channel id "1" from the environment config.
        assertEquals("1", server.records("activationLog").get(0).get("channelId"));
        // Preset properties: the aggregate's public ones plus those the game set, until cleared.
        YSMixSDK.getInstance().setPublicEventProperties(Map.of("vip", 2));
        // Preset properties combine the game's values with the public ones such as channelId.
        assertEquals(2, YSMixSDK.getInstance().getAnalyticsPresetProperties().get("vip"));
        assertEquals("1", YSMixSDK.getInstance().getAnalyticsPresetProperties().get("channelId"));
        YSMixSDK.getInstance().clearPublicEventProperties();
        // Clearing removes only what the game set; the public channelId stays.
        assertFalse(YSMixSDK.getInstance().getAnalyticsPresetProperties().containsKey("vip"));
        assertEquals("1", YSMixSDK.getInstance().getAnalyticsPresetProperties().get("channelId"));
    }

    @Test
    public void showAgreementOpensEachAgreementAndRefusesAnUnknownName() {
        initGame();
        // Pairs of agreement name and page file; only privacy_agreement maps to a differently
        // named page, privacy.html.
        String[][] cases = {{"user_agreement", "user_agreement"}, {"privacy_agreement", "privacy"},
                {"fund_settlement_algorithm", "fund_settlement_algorithm"},
                {"specific_commercial_transaction_act", "specific_commercial_transaction_act"}};
        for (String[] c : cases) {
            YSMixSDK.getInstance().showAgreement(new String[]{c[0]});
            assertEquals(server.baseUrl() + "pages/" + c[1] + ".html", nextBrowserIntent().getDataString());
        }
        YSMixSDK.getInstance().showAgreement(new String[]{"unknown"});
        // An unknown name opens no page and shows the data-error string as a toast.
        assertEquals(Functions.getResString(game, "ys4funDataError"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageUpdateInfoAndConsentLogOnce() throws Exception {
        initGame();
        // Waits for both the request and the stored info, because the info is stored only in the
        // request's callback.
        waitFor("agreement update", () -> !server.records("mix:pass/game/agreementupdate/getLatest").isEmpty()
                && YSMixPrivacyAgreementUtils.getInstance().getAgreementUpdateInfo() != null);
        YSMixSDK.getInstance().showPrivacyAgreement();
        assertEquals(server.baseUrl() + "pages/privacy.html", nextBrowserIntent().getDataString());
        login();
        // The consent log is uploaded after login, and its upload flag is saved in prefs.
        waitFor("consent log", PrefsUtils::isAgreementLogUpload);
        assertEquals(1, server.records("agreementLog").size());
        // The log field holds a JSON array; its first item carries the code "privacy".
        JSONObject log = new org.json.JSONArray(server.records("agreementLog").get(0).get("log")).getJSONObject(0);
        assertEquals("privacy", log.getString("code"));
        login();
        // The saved flag keeps a second login from sending the consent log again.
        assertEquals(1, server.records("agreementLog").size());
    }

    @Test
    public void bulletinComesFromTheMixServer() {
        // The bulletin is configured on the server before init.
        server.setMixBulletin("afterLogin", "Notice", "Maintenance at noon", "inapp");
        initGame();
        Answer<YSMixBulletinDetail> answer = new Answer<>();
        YSMixSDK.getInstance().getBulletin(answer);
        waitFor("bulletin", answer::done);
        assertEquals("Notice", answer.value.getTitle());
        // BulletinManager keeps the same object that was handed to the game.
        assertSame(answer.value, BulletinManager.getInstance().getBulletin());
    }

    @Test
    public void gameUpdateInfoSplitsNoInstallAndInstall() {
        // One update needs an install and has an apk URL; the other needs no install and has no
        // URL.
        server.addGameUpdate("install", "2.0", "http://127.0.0.1:18080/pages/apk", true);
        server.addGameUpdate("noInstall", "1.1", "", false);
        initGame();
        JSONObject[] got = new JSONObject[2];
        YSMixSDK.getInstance().getGameUpdateInfo(new YSMixUpdateInfoCallback() {
            @Override
            public void onSuccess(JSONObject noInstall, JSONObject install) {
                got[0] = noInstall;
                got[1] = install;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Waiting on the install entry is enough, because one callback fills both entries.
        waitFor("update info", () -> got[1] != null);
        assertEquals("1.1", got[0].optString("version"));
        assertEquals("2.0", got[1].optString("version"));
    }

    @Test
    public void serverTimeComesFromTheMixServer() {
        initGame();
        Answer<Long> answer = new Answer<>();
        long before = System.currentTimeMillis();
        YSMixSDK.getInstance().getServerTime(answer);
        waitFor("server time", answer::done);
        // The server time is in milliseconds and must fall between the moments just before and
        // just after the call.
        assertTrue(answer.value >= before && answer.value <= System.currentTimeMillis());
    }

    @Test
    public void ageTipComesFromTheMixServer() {
        server.setAgeTip("For players aged 15 and over.");
        initGame();
        Answer<String> answer = new Answer<>();
        YSMixSDK.getInstance().getAgeTip(answer);
        waitFor("age tip", answer::done);
        assertEquals("For players aged 15 and over.", answer.value);
        // The request carries the channel id "1".
        assertEquals("1", server.records("mix:pass/game/channelext/getAgeTip").get(0).get("channelId"));
    }

    @Test
    public void adjustMapIsLoadedAtInit() {
        server.setAdjustValue("appToken", "adjust-token-7");
        initGame();
        waitFor("adjust map", () -> YSMixSDK.getInstance().getAdjustMap() != null
                && "adjust-token-7".equals(YSMixSDK.getInstance().getAdjustMap().get("appToken")));
        // packageName comes from the app itself and sits alongside the values set on the server.
        assertEquals(game.getPackageName(), YSMixSDK.getInstance().getAdjustMap().get("packageName"));
    }
}
