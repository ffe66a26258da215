/*
 * Exercises the SDK's user center and account screens end to end under Robolectric, against the
 * test `server` that holds accounts, tokens and sent codes. A test starts a game activity and
 * initialises the SDK on it (game). It then posts a password login through the SDK's HTTP client
 * and hands the token to the SDK's own auto-login (tokenLogin), which runs the welcome screen or,
 * for a tourist, the bind prompt. Next it opens the user center, or builds a screen host from an
 * intent the SDK started, and drives views looked up by resource name in the com.belvaza.sdk
 * package. Outcomes are read from toasts, started intents, plugin events collected in gameEvents
 * and fresh logins against the server, with waitFor polling whatever arrives asynchronously.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterDialog;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPluginCallback;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user center and account management (issue 4): B6, D1-D12. */
public class UserCenterTest extends SdkTestBase {
    /**
     * The password every test account is created with; login and the later credential checks use
     * it.
     */
    static final String PWD = "abc12345";
    /**
     * Events recorded by the plugin callback that game registers ("exit", "reLogin"); d11 waits on
     * it.
     */
    final List<String> gameEvents = new ArrayList<>();

    /** A game built with the phone-login variant (bool login_by_phone = true). */
    public static class PhoneGame extends Activity {
        /**
         * Built on first use once the base context is attached, then reused for every later call.
         */
        private Resources res;

        @Override
        public Resources getResources() {
            // Before attach there is no base context, so the activity's normal resources are
            // returned and nothing is cached yet.
            if (res == null && getBaseContext() != null) {
                Resources base = super.getResources();
                res = new Resources(getClassLoader()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Only the id of bool login_by_phone is forced to true; every other bool
                        // falls through to the shared implementation, so a game of this class sees
                        // the phone-login flag set while all else matches a plain Activity.
                        return id == getIdentifier("login_by_phone", "bool", getPackageName()) || super.getBoolean(id);
                    }
                };
                // Sharing the base implementation makes every other lookup, such as strings,
                // layouts and ids, give the same result as the activity's own resources.
                res.setImpl(base.getImpl());
            }
            return res != null ? res : super.getResources();
        }
    }

    /**
     * Creates and resumes a game activity of this class and initialises the SDK on it; later SDK
     * screens are started from this activity, which is why tests read started intents from it.
     */
    Activity game(Class<? extends Activity> cls) {
        Activity game = Robolectric.buildActivity(cls).setup().get();
        // Registered before init; both callbacks only record an event for the test to check.
        YSMixSDK.getInstance().setPluginCallback(new YSMixPluginCallback() {
            public void exitGame() { gameEvents.add("exit"); }
            public void reLoginCallBack() { gameEvents.add("reLogin"); }
        });
        YSMixSDK.getInstance().init(game, "local", "Kr", "", "", new YSMixInitCallback() {
            public void onSuccess(String info) { }
            // Answers the SDK's request for the player's role with a fixed role id and name.
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                YSMixUserGameData data = new YSMixUserGameData();
                data.setRoleID("role-7");
                data.setRoleName("Knight");
                callback.sendGameUserInfo(data);
            }
        });
        return game;
    }

    /** Posts a login request through the SDK's HTTP client; returns the token or "error ...". */
    String request(String path, Map<String, Object> p) {
        // A one-element array lets the anonymous callback hand its value back; null means no
        // answer yet, and waitFor polls until one of the three callbacks sets it.
        String[] token = new String[1];
        HttpClientUtils.postForm(path, p, new HttpClientUtils.HttpCallback() {
            public void onStart() { }
            public void onSuccess(String body) throws Exception {
                JSONObject o = new JSONObject(body);
                // A body with a data object yields data.token, while any other body, an error or a
                // failure gives a string starting with "error ". Tests use startsWith("error") to
                // tell a refused login from a token.
                token[0] = o.optJSONObject("data") != null ? o.getJSONObject("data").getString("token") : "error " + body;
            }
            public void onError(String msg, IOException e) { token[0] = "error " + msg; }
            public void onFailure(String msg, String body) { token[0] = "error " + msg; }
        });
        waitFor(path, () -> token[0] != null);
        return token[0];
    }

    /**
     * A password login for any account name, e-mail or phone number; it leaves the SDK's saved
     * session alone, so tests use it to probe which credentials the server accepts.
     */
    String passwordLogin(String name, String pwd) {
        Map<String, Object> p = new HashMap<>();
        p.put("username", name);
        p.put("password", pwd);
        return request(ApiPaths.login, p);
    }

    /** The game's login with a saved token (the SDK's auto-login), through the welcome screen. */
    YSMixLoginInfo tokenLogin(Activity game, String token) {
        // Saving the token first makes the SDK's login take its auto-login path instead of showing
        // a login form.
        SdkKeys.saveToken(token, "");
        // The callback writes into the shared loggedIn field, so a login that completes after this
        // method returns (the tourist case) is still seen by the test.
        YSMixLoginInfo[] info = loggedIn;
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            public void loginSuccessed(YSMixLoginInfo loginInfo) { info[0] = loginInfo; }
            // A failed auto-login fails the test.
            public void loginFailed(String msg) { throw new AssertionError(msg); }
        });
        // peek leaves the intent queued and the next line takes it off, so later reads see only
        // newer starts.
        waitFor("welcome screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        // A tourist token is routed to the bind prompt instead of the welcome screen; the prompt
        // is built and kept in the tourist field and null is returned, so login's assertNotNull
        // fails for tourist accounts.
        if (next.getComponent().getClassName().equals(BelvaZaTouristBindActivity.class.getName())) {
            tourist = Robolectric.buildActivity(BelvaZaTouristBindActivity.class, next).setup().get();
            return null;
        }
        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        // Runs the main looper's tasks due within three seconds, so the welcome screen's delayed
        // steps toward the login callback run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("token login", () -> info[0] != null);
        return info[0];
    }

    BelvaZaTouristBindActivity tourist;
    final YSMixLoginInfo[] loggedIn = new YSMixLoginInfo[1];

    /**
     * Full login of a registered account: a fresh game, a password login with PWD, then the SDK's
     * token login, which must give login info.
     */
    Activity login(Class<? extends Activity> cls, String name) {
        Activity game = game(cls);
        String token = passwordLogin(name, PWD);
        assertNotNull(tokenLogin(game, token));
        return game;
    }

    /** Builds the screen host for an intent a screen started and returns its hosted screen. */
    static Fragment host(Intent intent) {
        // Creating and setting up the host runs the screen transaction, so the fragment can be
        // found by its tag right after.
        FragmentActivity host = Robolectric.buildActivity(BelvaZaOtherActivity.class, intent).setup().get();
        return host.getSupportFragmentManager().findFragmentByTag("BelvaZaOtherScreen");
    }

    static <T extends View> T view(Fragment screen, String name) {
        View root = screen.getView();
        // Ids are looked up by name in the com.belvaza.sdk package, the way every helper here
        // reaches SDK views.
        return root.findViewById(root.getResources().getIdentifier(name, "id", "com.belvaza.sdk"));
    }

    static void type(Fragment screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    static void click(Fragment screen, String name) {
        // performClick returns false when the view has no click listener, so the assert names a
        // view that is not clickable; idling the main looper then runs what the click posted.
        assertTrue(name, view(screen, name).performClick());
        ShadowLooper.idleMainLooper();
    }

    UserCenterDialog userCenter(Activity game, int items) {
        // The user center is started as an activity from the game; its intent must carry
        // BUNDLE_TYPE 4, and the screen its host adds is cast to UserCenterDialog.
        YSMixSDK.getInstance().goUserCenter(game, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("BUNDLE_TYPE", 0));
        UserCenterDialog uc = (UserCenterDialog) host(intent);
        // The grid fills asynchronously, so this waits for exactly items entries; a menu that
        // settles at another count makes waitFor time out rather than let a test read a partial
        // menu.
        waitFor("menu", () -> ((GridView) view(uc, "gridView")).getAdapter().getCount() == items);
        return uc;
    }

    /** Clicks the menu item with this title resource (the dialog's own lists keep their order). */
    static void clickItem(UserCenterDialog uc, String titleRes) {
        GridView grid = view(uc, "gridView");
        // The title comes from the SDK's string resource, so the match holds for whatever text
        // that resource has in the test's locale.
        String title = uc.getResources().getString(uc.getResources().getIdentifier(titleRes, "string", "com.belvaza.sdk"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no convert view inflates a fresh item from the adapter, so the title
            // read is what position i shows.
            View item = grid.getAdapter().getView(i, null, grid);
            if (title.contentEquals(((TextView) item.findViewById(item.getResources().getIdentifier("tvItem", "id", "com.belvaza.sdk"))).getText())) {
                // The click reaches the grid's item click listener with position i and id i, and
                // the looper is idled to run what it posted.
                grid.performItemClick(item, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No item has that title, so the menu does not offer this entry.
        throw new AssertionError("no menu item " + titleRes);
    }

    static String titles(UserCenterDialog uc) {
        GridView grid = view(uc, "gridView");
        StringBuilder sb = new StringBuilder();
        // Each title is followed by "|", e.g. items A and B give "A|B|", so one assertEquals
        // checks both the set and the order of entries.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            ImageView icon = item.findViewById(item.getResources().getIdentifier("icon", "id", "com.belvaza.sdk"));
            // Each item must also have an icon drawable set.
            assertNotNull("icon of item " + i, icon.getBackground());
            sb.append(((TextView) item.findViewById(item.getResources().getIdentifier("tvItem", "id", "com.belvaza.sdk"))).getText()).append('|');
        }
        return sb.toString();
    }

    static String str(Fragment screen, String name) {
        Resources r = screen.getResources();
        return r.getString(r.getIdentifier(name, "string", "com.belvaza.sdk"));
    }

    @Test
    public void b6d1UserCenterMenuFromUserInfoAndConfig() {
        // An e-mail account in a game without the phone-login flag: its menu must list these six
        // titles in this order, with ys4funBindTitle and no change-password entry, and the header
        // must come to show text containing "player" once the user info arrives.
        server.addAccount(null, null, "ann@example.com", PWD);
        Activity game = login(Activity.class, "ann@example.com");
        UserCenterDialog uc = userCenter(game, 6);
        assertEquals(str(uc, "ys4funFeedback") + "|" + str(uc, "ys4funUserAgreement") + "|" + str(uc, "ys4funPrivacyAgreement") + "|"
                + str(uc, "ys4funBindTitle") + "|" + str(uc, "ys4funUCLogout") + "|" + str(uc, "ys4funServiceHelp") + "|", titles(uc));
        waitFor("user info", () -> ((TextView) view(uc, "tvTips")).getText().toString().contains("player"));
    }

    @Test
    public void d2ChangePasswordWithSmsCodeAndRefusedCode() {
        // A phone account in PhoneGame: its menu starts with the change-password entry and has no
        // ys4funBindTitle entry.
        server.addAccount("886", "0912345678", null, PWD);
        Activity game = login(PhoneGame.class, "0912345678");
        UserCenterDialog uc = userCenter(game, 6);
        assertEquals(str(uc, "ys4funUCChange") + "|" + str(uc, "ys4funFeedback") + "|" + str(uc, "ys4funUserAgreement") + "|"
                + str(uc, "ys4funPrivacyAgreement") + "|" + str(uc, "ys4funUCLogout") + "|" + str(uc, "ys4funServiceHelp") + "|", titles(uc));
        clickItem(uc, "ys4funUCChange");
        // The SMS code is requested from the server; the test reads it back through lastCode.
        click(uc, "btnSMS");
        waitFor("sms code", () -> server.lastCode("0912345678") != null);
        type(uc, "etCode", server.lastCode("0912345678"));
        type(uc, "etNewPwd", "newpass99");
        type(uc, "etNewPwd2", "newpass99");
        // newpass99 is refused on the screen: the latest toast must be the tvPwdTipTxt message.
        click(uc, "btnConfirm");
        assertEquals(uc.getResources().getString(uc.getResources().getIdentifier("tvPwdTipTxt", "string", "com.belvaza.sdk")),
                ShadowToast.getTextOfLatestToast());
        type(uc, "etNewPwd", "NewPass99");
        type(uc, "etNewPwd2", "NewPass99");
        // A code chosen to differ from the one sent: 111111 if the server's last code is 000000,
        // else 000000.
        type(uc, "etCode", "000000".equals(server.lastCode("0912345678")) ? "111111" : "000000");
        // Clearing toasts lets waitFor detect the server's refusal rather than the earlier tip.
        ShadowToast.reset();
        click(uc, "btnConfirm");
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        // After the refusal the new password must not log in yet.
        assertTrue(passwordLogin("0912345678", "NewPass99").startsWith("error"));
        type(uc, "etCode", server.lastCode("0912345678"));
        click(uc, "btnConfirm");
        // waitFor repeats the password login until the server accepts the new password.
        waitFor("password changed", () -> !passwordLogin("0912345678", "NewPass99").startsWith("error"));
        assertEquals(View.VISIBLE, view(uc, "gridView").getVisibility());
    }

    /** Fills the bind-phone screen; submit stays off until the agreement box is ticked. */
    void bindPhone(Fragment screen, String phone) {
        // Shared by both d3 tests; the screen may come from the user center or from the tourist
        // prompt.
        type(screen, "etPhone", phone);
        click(screen, "btnSMS");
        waitFor("sms code", () -> server.lastCode(phone) != null);
        type(screen, "etCode", server.lastCode(phone));
        type(screen, "etPwd", "bound123");
        // With phone, code and password filled, confirm must still be disabled; ticking cbProtocol
        // is what enables it.
        assertFalse(view(screen, "btnConfirm").isEnabled());
        ((CheckBox) view(screen, "cbProtocol")).setChecked(true);
        click(screen, "btnConfirm");
        // The bind is proven by a password login with the phone and bound123.
        waitFor("phone bound", () -> !passwordLogin(phone, "bound123").startsWith("error"));
    }

    @Test
    public void d3BindPhoneFromUserCenter() {
        server.addAccount(null, null, "bob@example.com", PWD);
        Activity game = login(PhoneGame.class, "bob@example.com");
        UserCenterDialog uc = userCenter(game, 6);
        // In PhoneGame this e-mail account's menu offers ys4funBindPhone, which starts a
        // BUNDLE_TYPE 3 screen from the dialog's host activity.
        clickItem(uc, "ys4funBindPhone");
        Intent intent = shadowOf(uc.getActivity()).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("BUNDLE_TYPE", 0));
        bindPhone(host(intent), "0922222222");
    }

    @Test
    public void d3BindPhoneFromTouristPromptCompletesLogin() {
        Activity game = game(PhoneGame.class);
        Map<String, Object> p = new HashMap<>();
        p.put("loginName", "device-abc");
        p.put("password", "");
        // A tourist: loginByLoginName with a device name and an empty password gives a token whose
        // auto-login goes to the bind prompt, so tokenLogin returns null and sets tourist.
        assertNull(tokenLogin(game, request(ApiPaths.loginByLoginName, p)));
        assertTrue(tourist.findViewById(tourist.getResources().getIdentifier("btnBind", "id", "com.belvaza.sdk")).performClick());
        // The prompt starts the bind screen for a result; the same intent is used both to host the
        // screen and to return the result.
        Intent intent = shadowOf(tourist).getNextStartedActivityForResult().intent;
        Fragment screen = host(intent);
        Activity bindHost = screen.getActivity();
        bindPhone(screen, "0933333333");
        // On success the bind screen's host sets a result intent with BUNDLE_BIND_RESULT true.
        Intent result = shadowOf(bindHost).getResultIntent();
        assertTrue(result.getBooleanExtra("BUNDLE_BIND_RESULT", false));
        // Robolectric does not pass results between activities by itself, so the result is
        // delivered to the prompt by hand.
        shadowOf(tourist).receiveResult(intent, Activity.RESULT_OK, result);
        // After the result, the welcome screen is started from the game activity; running it
        // completes the login through the callback tokenLogin wired to loggedIn.
        Robolectric.buildActivity(WelcomeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("login after binding", () -> loggedIn[0] != null);
        // After binding, the session is no longer marked as a tourist login.
        assertFalse(SdkKeys.isTouristLogin());
    }

    @Test
    public void d5ChangeBoundPhoneAfterVerifyingTheOldOne() {
        server.addAccount("886", "0944444444", null, PWD);
        Activity game = login(PhoneGame.class, "0944444444");
        // The intent UserCenterDialog.openChangePhoneActivity builds (its tvBind entry is not in the layout).
        Intent intent = new Intent(game, BelvaZaOtherActivity.class);
        intent.putExtra("BUNDLE_TYPE", 7);
        intent.putExtra("BUNDLE_PHNOE", "0944444444");
        intent.putExtra("BUNDLE_REGION_CODE", "886");
        Fragment screen = host(intent);
        // Step one: a code is sent to the bound phone and checked with btnBind; etPhone becomes
        // editable only once that passes.
        click(screen, "btnSMS");
        waitFor("code to the old phone", () -> server.lastCode("0944444444") != null);
        type(screen, "etCode", server.lastCode("0944444444"));
        click(screen, "btnBind");
        waitFor("old phone verified", () -> view(screen, "etPhone").isEnabled());
        // Step two: the new number gets its own code, and btnBind then moves the account to it.
        type(screen, "etPhone", "0955555555");
        click(screen, "btnSMS");
        waitFor("code to the new phone", () -> server.lastCode("0955555555") != null);
        type(screen, "etCode", server.lastCode("0955555555"));
        click(screen, "btnBind");
        waitFor("phone changed", () -> !passwordLogin("0955555555", PWD).startsWith("error"));
        // The old number no longer logs in after the change.
        assertTrue(passwordLogin("0944444444", PWD).startsWith("error"));
    }

    @Test
    public void d6BindEmailFromUserCenter() {
        server.addAccount("886", "0966666666", null, PWD);
        Activity game = login(Activity.class, "0966666666");
        UserCenterDialog uc = userCenter(game, 6);
        // A phone account in a game without the phone-login flag sees ys4funBindTitle, which
        // starts a BUNDLE_TYPE 12 screen.
        clickItem(uc, "ys4funBindTitle");
        Intent intent = shadowOf(uc.getActivity()).getNextStartedActivity();
        assertEquals(12, intent.getIntExtra("BUNDLE_TYPE", 0));
        Fragment screen = host(intent);
        // tvEmailBind switches the screen to the e-mail form; the code is read from the server
        // like an SMS code, and btnCheck must be ticked before confirming.
        click(screen, "tvEmailBind");
        type(screen, "etEmail", "cat@example.com");
        click(screen, "btnSendCode");
        waitFor("e-mail code", () -> server.lastCode("cat@example.com") != null);
        type(screen, "etCode", server.lastCode("cat@example.com"));
        ((CheckBox) view(screen, "btnCheck")).setChecked(true);
        click(screen, "btnBindEmailConfirm");
        // Success shows the address in tvEmailNick, and the e-mail then logs in with the account's
        // existing password.
        waitFor("e-mail shown as bound", () -> "cat@example.com".contentEquals(((TextView) view(screen, "tvEmailNick")).getText()));
        assertFalse(passwordLogin("cat@example.com", PWD).startsWith("error"));
    }

    @Test
    public void d9DeleteAccountOpensTheWebPageWithAppIdAndToken() {
        server.addAccount(null, null, "dan@example.com", PWD);
        Activity game = login(Activity.class, "dan@example.com");
        UserCenterDialog uc = userCenter(game, 6);
        Activity host = uc.getActivity();
        // The account deletion link is a view of the dialog, not a grid item, and opens
        // logoff.html in a browser.
        click(uc, "tvAccountCancel");
        waitFor("browser", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri url = browser.getData();
        assertTrue(url.toString(), url.getPath().endsWith("logoff.html"));
        // The page gets the app id and the current SDK token in its query, and the server must
        // still accept that token.
        assertEquals("10001", url.getQueryParameter("gameAppId"));
        assertEquals(SdkKeys.getToken(), url.getQueryParameter("gameToken"));
        assertTrue(server.isTokenValid(url.getQueryParameter("gameToken")));
    }

    @Test
    public void d10CustomerServiceOpensTheHelpPage() {
        server.addAccount(null, null, "eve@example.com", PWD);
        Activity game = login(Activity.class, "eve@example.com");
        UserCenterDialog uc = userCenter(game, 6);
        Activity host = uc.getActivity();
        // The help item starts WebViewActivity from the dialog's host with the server's help page.
        clickItem(uc, "ys4funServiceHelp");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/help.html", web.getStringExtra(WebViewActivity.KEY_URL));
        // The facade call with a null argument must start the same page from the game activity.
        YSMixSDK.getInstance().startCustomerService(null);
        waitFor("help page from the facade", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(server.baseUrl() + "pages/help.html", shadowOf(game).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void d11LogoutFromUserCenterAsksTheGameToLogInAgain() {
        server.addAccount(null, null, "fay@example.com", PWD);
        Activity game = login(Activity.class, "fay@example.com");
        String token = SdkKeys.getToken();
        UserCenterDialog uc = userCenter(game, 6);
        // Logging out from the menu must reach the game as reLoginCallBack, invalidate the old
        // token on the server and be recorded there as a logout.
        clickItem(uc, "ys4funUCLogout");
        waitFor("re-login", () -> gameEvents.contains("reLogin"));
        assertFalse(server.isTokenValid(token));
        assertFalse(server.records("logout").isEmpty());
    }

    @Test
    public void d12WebPageJavaScriptBridge() throws Exception {
        Activity game = game(Activity.class);
        // No login is needed; the page is built from the intent that start launched from the game.
        WebViewActivity.start(game, server.baseUrl() + "pages/help.html", true, -1);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(page.getResources().getIdentifier("myWeb", "id", "com.belvaza.sdk"));
        // The page registers its JsBridge under the name Android; the test calls postMessage
        // directly, as the page's script would.
        WebViewActivity.JsBridge js = (WebViewActivity.JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        // Each message is JSON with an action and data; sendEmail starts a chooser whose
        // EXTRA_INTENT carries the address in EXTRA_EMAIL.
        js.postMessage("{\"action\":\"webview:sendEmail\",\"data\":\"help@example.com\"}");
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // jumpOut opens the given URL outside the page with a browsable intent.
        js.postMessage("{\"action\":\"webview:jumpOut\",\"data\":\"https://example.com/x\"}");
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.com/x", jump.getDataString());
        assertTrue(jump.hasCategory(Intent.CATEGORY_BROWSABLE));
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        // getImage takes the image as Base64 data and reports back through evaluated JavaScript
        // containing "success".
        js.postMessage("{\"action\":\"webview:getImage\",\"data\":\"" + png + "\",\"callbackTag\":\"t1\"}");
        waitFor("saved image reported", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("success"));
        // shareImg answers asynchronously with a chooser around an ACTION_SEND whose stream is a
        // content URI under com.belvaza.sdk.
        js.postMessage("{\"action\":\"webview:shareImg\",\"data\":\"" + png + "\",\"callbackTag\":\"t2\"}");
        waitFor("share sheet", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://com.belvaza.sdk."));
        // <input type=file>: the chooser panel, then the album; the picked image goes back to the page.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        // Opening the file chooser shows the page's panel; tvAlbum then starts the album for a
        // result.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        assertTrue(page.findViewById(page.getResources().getIdentifier("tvAlbum", "id", "com.belvaza.sdk")).performClick());
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        // The content URI fed back must reach the page's ValueCallback as its first element.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked[0][0].toString());
        // close finishes the page at once.
        js.postMessage("{\"action\":\"webview:close\"}");
        assertTrue(page.isFinishing());
    }
}
