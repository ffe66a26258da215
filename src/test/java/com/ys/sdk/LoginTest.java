/*
 * Drives the SDK's login facade end to end under Robolectric, against the base class's server.
 * Each test sets server switches first, then initGame inits the SDK on a plain Activity and waits
 * until the startup config has been applied. The helpers then open whichever screen the last one
 * started, type into and click its views by resource name, and wait for the server's request
 * records. Login outcomes land in a GameLogin, and tests check it alongside SdkKeys' saved token.
 * Because open pops the next started intent, helpers must be called in the order the screens are
 * started.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.email.LoginActivity;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.ui.YSMixActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Map;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixLoginCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the facade's account calls and the e-mail login screen (bool login_by_phone=false). */
public class LoginTest extends SdkTestBase {

    /** The game's login callback: keeps what arrives. */
    static class GameLogin implements YSMixLoginCallback {
        /**
         * Stays null until loginSuccessed runs. passWelcome stops waiting once either this or
         * failed is set, so tests tell success from failure by which field is non-null.
         */
        YSMixLoginInfo info;
        String failed;

        @Override
        public void loginSuccessed(YSMixLoginInfo loginInfo) {
            info = loginInfo;
        }

        @Override
        public void loginFailed(String msg) {
            failed = msg;
        }
    }

    /**
     * The host activity that initGame builds. The login, welcome, bulletin and invite screens are
     * started from it, so open(game, ...) reads its queued intents.
     */
    Activity game;

    /**
     * The SDK is inited before the session is cleared. The three waits hold the test until the
     * config and bulletin requests have gone out and the config reply has turned guest login on,
     * so a following login call sees the server's switches.
     */
    Activity initGame() {
        // setup() runs create, start and resume, so the activity can start screens at once.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StartTest.initSdk(game);
        // The process-wide session of an earlier test must not carry over.
        SdkKeys.saveToken("", "");
        SdkKeys.setTouristLogin(false);
        waitFor("global config", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty());
        waitFor("bulletin", () -> !server.records("sdk:pass/game/notice/getCurrent").isEmpty());
        waitFor("global config reply", () -> com.belvaza.sdk.tools.SdkStateManager.getInstance().isGuestEnabled());
        return game;
    }

    /**
     * Pops the next intent started from `from`, so each started screen can be opened only once. It
     * asserts that the intent targets cls and builds that activity with the intent, so its extras
     * reach it. The test fails if nothing was started.
     */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Resolves the id by resource name at run time, so the tests need no reference to the SDK's R
     * class; an unknown name fails the assertion, which reports that name.
     */
    static View view(Activity a, String name) {
        View v = a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
        assertNotNull(name, v);
        return v;
    }

    /**
     * Sets the text directly, skipping any key listener on the field; typeKeys is the helper for
     * input that must go through it.
     */
    static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    /** Types key by key as a player does, so that the field's key listener applies. */
    static void typeKeys(Activity a, String name, String text) {
        // The virtual keyboard map turns each character into its key-down and key-up events, with
        // modifier events where the character needs them. The view is looked up again for every
        // event.
        for (android.view.KeyEvent e : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            view(a, name).dispatchKeyEvent(e);
        }
    }

    /**
     * performClick returns true only when a click listener is attached, so a button without a
     * handler fails here. Idling runs whatever the click posted to the main looper.
     */
    static void click(Activity a, String name) {
        assertTrue(name, view(a, name).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** C4 path on the e-mail screen: code to the address, then the fast login. */
    LoginActivity loginByEmailCode(GameLogin cb, String email) {
        // initGame cleared the saved token, so this call starts the e-mail login screen from game.
        YSMixSDK.getInstance().login(cb);
        LoginActivity screen = open(game, LoginActivity.class);
        // Key by key, so the field's key listener has to let the address, '+' included, through.
        typeKeys(screen, "etFastPhone", email);
        click(screen, "btnFastSMS");
        // The server keeps the last code it sent per address; the value is null until the send
        // request arrives.
        waitFor("e-mail code", () -> server.lastCode(email) != null);
        type(screen, "etFastCode", server.lastCode(email));
        // Ticks btnFastCheck without idling. touristLoginNeedsTheAgreement shows that this box
        // gates login from this screen.
        view(screen, "btnFastCheck").performClick();
        click(screen, "btnFastLogin");
        // Returns once the server has recorded the code login; the screen may still be handling
        // the reply, and callers go on to passWelcome or open the next screen.
        waitFor("code login", () -> !server.records("sdk:pass/user/loginByEmailCode").isEmpty());
        return screen;
    }

    /** Welcome screen: waits its 3 s, then the aggregate login answers the game. */
    void passWelcome(Activity from, GameLogin cb) {
        // Peeks instead of popping, so that open can then take the same intent.
        waitFor("welcome", () -> shadowOf(from).peekNextStartedActivity() != null);
        open(from, WelcomeActivity.class);
        // Moves the main looper's clock on by 3 seconds, which runs the welcome screen's delayed
        // step without real waiting.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor("game callback", () -> cb.info != null || cb.failed != null);
    }

    /** Password tab: the account from the saved list (or the one typed) logs in. */
    LoginActivity openPasswordTab(GameLogin cb) {
        // Same start as loginByEmailCode, except that tvPwd switches the screen to account and
        // password.
        YSMixSDK.getInstance().login(cb);
        LoginActivity screen = open(game, LoginActivity.class);
        click(screen, "tvPwd");
        return screen;
    }

    /** The view of the screen hosted by BelvaZaOtherActivity. */
    static View screenView(Activity host, String name) {
        // Idles first, so a pending fragment transaction commits before the lookup.
        ShadowLooper.idleMainLooper();
        // The hosted screen is a DialogFragment tagged "BelvaZaOtherScreen". Its views live in the
        // dialog's window, not in the activity's content, so the search starts from the dialog's
        // decor view.
        DialogFragment f = (DialogFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("BelvaZaOtherScreen");
        assertNotNull("no hosted screen", f);
        View v = f.requireDialog().getWindow().getDecorView().findViewById(
                host.getResources().getIdentifier(name, "id", host.getPackageName()));
        assertNotNull(name, v);
        return v;
    }

    /**
     * The counterpart of click for views inside the hosted dialog, with the same listener check
     * and looper idle.
     */
    static void tap(Activity host, String name) {
        assertTrue(name, screenView(host, name).performClick());
        ShadowLooper.idleMainLooper();
    }

    static void passCaptcha() {
        answerCaptcha(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses "Verify" (BUTTON_POSITIVE) or "Cancel" on the captcha stand-in's dialog. */
    static void answerCaptcha(int button) {
        // Requires the latest dialog to be showing, so a dialog that was shown and dismissed
        // earlier does not satisfy the wait.
        waitFor("captcha dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // getButton returns the dialog's own button for the given constant; idling then runs the
        // dialog's listener work.
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Facade logout; returns what the callback got. */
    static String logout() {
        // The one-element array lets the anonymous callback hand its result out. It is read as
        // soon as logout returns, so a callback that runs later leaves null; the tests expect ""
        // here, which means success was reported synchronously.
        final String[] out = new String[1];
        YSMixSDK.getInstance().logout(new YSMixNormalCallback() {
            @Override public void onSuccess(String result) { out[0] = result; }
            @Override public void onFailed(YSMixError error) { out[0] = "failed"; }
            @Override public void onError(YSMixError error) { out[0] = "error"; }
        });
        return out[0];
    }

    /**
     * Returns the value of key in the newest record. An empty list throws, since index -1 is out
     * of range.
     */
    static String last(java.util.List<Map<String, String>> records, String key) {
        return records.get(records.size() - 1).get(key);
    }

    @Test
    public void facadeLoginByEmailCodeReachesTheGame() {
        initGame();
        GameLogin cb = new GameLogin();
        // A '+' in the address reaches the server as typed.
        String email = "new.player+kr@example.com";
        LoginActivity screen = loginByEmailCode(cb, email);
        // The hint equals the belvazaEmailEmptyTip string, which shows the field expects an e-mail
        // address and not a phone number.
        assertEquals(screen.getString(screen.getResources().getIdentifier("belvazaEmailEmptyTip", "string", screen.getPackageName())),
                ((EditText) view(screen, "etFastPhone")).getHint().toString());
        passWelcome(game, cb);
        assertNull(cb.failed);
        // The game receives appid 20001 and channel 1, while getChannelLoginInfo in a later test
        // reports appid 10001.
        assertEquals("20001", cb.info.getAppid());
        assertEquals(1, cb.info.getChannelId());
        // Both the token handed to the game and the one SdkKeys saved must be live on the server.
        assertTrue(server.isTokenValid(cb.info.getToken()));
        assertTrue(server.isTokenValid(SdkKeys.getToken()));
    }

    @Test
    public void codeLoginUnderRegisterProtectionCarriesTheDeviceToken() {
        // Set before initGame, so the global config reply carries the switch.
        server.setGlobalSwitch("enableRegisterProtect", true);
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "guarded@example.com");
        // With protection on, the code login request carries a thirdToken field, checked only by
        // its fixed prefix.
        assertTrue(last(server.records("sdk:pass/user/loginByEmailCode"), "thirdToken").startsWith("YD00000000000001:"));
        passWelcome(game, cb);
        assertNull(cb.failed);
    }

    @Test
    public void serverRefusalOfLoginReachesTheGameAsItsTip() {
        // The server refuses login. The refusal reaches the game only after the welcome step, and
        // as the localized ysmix_unable_login_tips string.
        server.setEnableLogin(false);
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "closed@example.com");
        passWelcome(game, cb);
        assertNull(cb.info);
        assertEquals(game.getString(game.getResources().getIdentifier("ysmix_unable_login_tips", "string", game.getPackageName())), cb.failed);
    }

    @Test
    public void passwordLoginSavesTheAccountAndLogoutEndsTheSession() {
        server.addAccount("82", null, "kim@ex.kr", "Abc12345"); // an account with no phone
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = openPasswordTab(cb);
        type(screen, "etAccount", "kim@ex.kr");
        type(screen, "etAccountPwd", "Abc12345");
        click(screen, "btnAccountLogin");
        passWelcome(game, cb);
        // cb.failed serves as the message, so a failure shows its text if info is null.
        assertNotNull(cb.failed, cb.info);
        String token = SdkKeys.getToken();
        assertTrue(server.isTokenValid(token));

        // Success arrives synchronously with an empty result, but the token is cleared later,
        // hence the wait.
        assertEquals("", logout());
        waitFor("channel logout", () -> SdkKeys.getToken().isEmpty());
        // Logout also ends the session on the server, not only on the device.
        assertFalse(server.isTokenValid(token));

        // The next login screen fills the saved account in.
        GameLogin cb2 = new GameLogin();
        screen = openPasswordTab(cb2);
        // The account and password saved at the first login are filled in, so login succeeds
        // without typing.
        assertEquals("kim@ex.kr", ((EditText) view(screen, "etAccount")).getText().toString());
        assertEquals("Abc12345", ((EditText) view(screen, "etAccountPwd")).getText().toString());
        click(screen, "btnAccountLogin");
        passWelcome(game, cb2);
        assertNotNull(cb2.info);
    }

    @Test
    public void wrongPasswordKeepsTheScreenOpen() {
        // An account with a phone number and no e-mail; login by that number with the wrong
        // password.
        server.addAccount("82", "01099998888", null, "Abc12345");
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = openPasswordTab(cb);
        type(screen, "etAccount", "01099998888");
        type(screen, "etAccountPwd", "Wrong999");
        click(screen, "btnAccountLogin");
        waitFor("login answer", () -> !server.records("sdk:pass/user/login").isEmpty());
        // One more simulated second gives the screen time to react. It must still be open, nothing
        // may be started from game, and no token may be saved.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("", SdkKeys.getToken());
    }

    @Test
    public void savedTokenLogsInAgainAndChannelInfoFollowsTheSession() {
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "token.player@example.com");
        passWelcome(game, cb);
        String token = SdkKeys.getToken();

        Object[] info = new Object[2];
        // keep0 is reused after exit, and its answer overwrites info[0].
        YSMixCallback2<Object> keep0 = new YSMixCallback2<Object>() {
            @Override public void onSuccess(Object result) { info[0] = result; }
            @Override public void onFailure(String msg) { info[0] = msg; }
        };
        // getChannelLoginInfo answers before it returns, so info[0] is read at once;
        // getChannelUserInfo below answers later and needs a wait.
        YSMixSDK.getInstance().getChannelLoginInfo(keep0);
        Map<?, ?> login = (Map<?, ?>) info[0];
        assertEquals(token, login.get("channelToken"));
        assertEquals("10001", login.get("appid"));
        YSMixSDK.getInstance().getChannelUserInfo(new YSMixCallback2<Object>() {
            @Override public void onSuccess(Object result) { info[1] = result; }
            @Override public void onFailure(String msg) { info[1] = msg; }
        });
        waitFor("user info", () -> info[1] != null);
        // A new account reports recharge as the string "0".
        assertEquals("0", ((Map<?, ?>) info[1]).get("recharge"));

        // Exit tells the game's plugin callback, answers the game and ends the channel session, keeping the token.
        boolean[] exited = new boolean[2];
        YSMixSDK.getInstance().setPluginCallback(new com.ys.sdk.callback.YSMixPluginCallback() {
            @Override public void exitGame() { exited[1] = true; }
            @Override public void reLoginCallBack() { }
        });
        // Both the exit callback and the plugin's exitGame have run by the time exit returns.
        YSMixSDK.getInstance().exit(() -> exited[0] = true);
        assertTrue(exited[0] && exited[1]);
        // After exit, the channel side reports "Not logged in", although SdkKeys still holds the
        // token used below.
        YSMixSDK.getInstance().getChannelLoginInfo(keep0);
        assertEquals("Not logged in", info[0]);

        // The next login uses the saved token: no login screen.
        GameLogin cb2 = new GameLogin();
        YSMixSDK.getInstance().login(cb2);
        // Waits for the server to record the token login, then for the welcome screen.
        waitFor("token login", () -> !server.records("sdk:pass/user/loginByToken").isEmpty());
        passWelcome(game, cb2);
        assertNotNull(cb2.info);
        // The token sent is the one saved by the first login.
        assertEquals(token, last(server.records("sdk:pass/user/loginByToken"), "token"));
    }

    @Test
    public void touristLoginNeedsTheAgreement() {
        initGame();
        GameLogin cb = new GameLogin();
        YSMixSDK.getInstance().login(cb);
        LoginActivity screen = open(game, LoginActivity.class);
        // The tourist icon shows because the config reply enabled guest login.
        assertEquals(View.VISIBLE, view(screen, "imgTourist").getVisibility());
        click(screen, "imgTourist");
        // A full simulated second passes with no guest request, because the agreement box is not
        // ticked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(server.records("sdk:pass/user/loginByLoginName").isEmpty());
        view(screen, "btnFastCheck").performClick();
        click(screen, "imgTourist");
        waitFor("tourist login", () -> !server.records("sdk:pass/user/loginByLoginName").isEmpty());
        passWelcome(game, cb);
        assertNotNull(cb.info);
        String name = last(server.records("sdk:pass/user/loginByLoginName"), "loginName");
        // The generated name has the guest_ prefix, and the same name is saved as the tourist key.
        assertTrue(name, name.startsWith("guest_"));
        assertEquals(name, SdkKeys.getTouristKey());
    }

    /** Guest login on a new login screen; returns the login name it sent. */
    String guestLogin() {
        // Counting first lets the later assertion prove that exactly one guest request went out
        // for this call.
        int sent = server.records("sdk:pass/user/loginByLoginName").size();
        GameLogin cb = new GameLogin();
        YSMixSDK.getInstance().login(cb);
        LoginActivity screen = open(game, LoginActivity.class);
        view(screen, "btnFastCheck").performClick();
        click(screen, "imgTourist");
        passWelcome(game, cb);
        assertNotNull(cb.info);
        assertEquals(sent + 1, server.records("sdk:pass/user/loginByLoginName").size());
        return last(server.records("sdk:pass/user/loginByLoginName"), "loginName");
    }

    /** What a reinstall clears: the app's saved keys (guest id, token); external storage stays. */
    void clearAppData() throws Exception {
        // commit() writes synchronously, so the SDK's preferences are empty before the reflection
        // step.
        game.getSharedPreferences("belvaza_sdk_sp", 0).edit().clear().commit();
        // The static touristKey field holds the guest id in memory. Nulling it through reflection
        // means the next guest login cannot take the name from that field.
        java.lang.reflect.Field key = SdkKeys.class.getDeclaredField("touristKey");
        key.setAccessible(true);
        key.set(null, null);
        SdkKeys.saveToken("", "");
    }

    @Test
    public void guestLogsBackIntoItsAccountAfterAReinstall() throws Exception {
        initGame();
        clearAppData();
        // Clearing before the first guest login means that login starts from the same cleared
        // state as the second.
        String guest = guestLogin();
        logout();
        waitFor("logout", () -> SdkKeys.getToken().isEmpty());
        clearAppData();
        // After logout and a second clear, the guest login sends the same name, so the id is
        // recovered from something the clear leaves in place.
        assertEquals(guest, guestLogin());
    }

    @Test
    public void captchaComesBeforePasswordLoginCodeSendingAndTouristLogin() {
        // Set before initGame, so the config reply turns captcha on.
        server.setCaptchaMode("geetest_v4");
        server.addAccount("82", "01055556666", null, "Abc12345");
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = openPasswordTab(cb);
        type(screen, "etAccount", "01055556666");
        type(screen, "etAccountPwd", "Abc12345");
        click(screen, "btnAccountLogin");
        // Cancelling the captcha must block the password login, checked after one simulated
        // second.
        answerCaptcha(DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(server.records("sdk:pass/user/login").isEmpty());
        click(screen, "btnAccountLogin");
        passCaptcha();
        waitFor("password login", () -> !server.records("sdk:pass/user/login").isEmpty());
        // Once verified, the login request carries a non-empty captchaValidParam.
        assertFalse(last(server.records("sdk:pass/user/login"), "captchaValidParam").isEmpty());
        passWelcome(game, cb);
        assertNotNull(cb.info);

        // Second part: sending an e-mail code and tourist login each need their own captcha pass.
        logout();
        waitFor("logout", () -> SdkKeys.getToken().isEmpty());
        GameLogin cb2 = new GameLogin();
        YSMixSDK.getInstance().login(cb2);
        screen = open(game, LoginActivity.class);
        type(screen, "etFastPhone", "captcha@example.com");
        click(screen, "btnFastSMS");
        passCaptcha();
        waitFor("e-mail code", () -> server.lastCode("captcha@example.com") != null);
        assertFalse(last(server.records("sdk:pass/email/send"), "captchaValidParam").isEmpty());
        view(screen, "btnFastCheck").performClick();
        click(screen, "imgTourist");
        passCaptcha();
        waitFor("tourist login", () -> !server.records("sdk:pass/user/loginByLoginName").isEmpty());
        assertFalse(last(server.records("sdk:pass/user/loginByLoginName"), "captchaValidParam").isEmpty());
    }

    @Test
    public void bulletinBeforeLoginLeadsToTheLoginScreen() {
        // A before-login bulletin is shown in BelvaZaOtherActivity before any login screen; only
        // its button leads on to LoginActivity from game.
        server.setBulletin("beforeLogin", "Maintenance", "<p>Tonight</p>", "browser");
        initGame();
        YSMixSDK.getInstance().login(new GameLogin());
        BelvaZaOtherActivity host = open(game, BelvaZaOtherActivity.class);
        assertEquals("Maintenance", ((TextView) screenView(host, "tvBulletinTitle")).getText().toString());
        tap(host, "btnBulletin");
        open(game, LoginActivity.class);
    }

    @Test
    public void bulletinAfterLoginComesBeforeTheWelcome() {
        // The after-login bulletin comes between the code login and the welcome screen; its button
        // then lets the welcome step run.
        server.setBulletin("afterLogin", "Event", "<p>Double rewards</p>", "browser");
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "bulletin@example.com");
        BelvaZaOtherActivity host = open(game, BelvaZaOtherActivity.class);
        assertEquals("Event", ((TextView) screenView(host, "tvBulletinTitle")).getText().toString());
        tap(host, "btnBulletin");
        passWelcome(game, cb);
        assertNotNull(cb.info);
    }

    @Test
    public void inviteCodeAfterLoginIsRequired() {
        server.setInviteLimit(true);
        server.addInviteCode("WELCOME1");
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = loginByEmailCode(cb, "invited@example.com");
        // Idles so the screen handles the login reply and shows the activation field.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(screen, "etActivationCode").getVisibility());
        type(screen, "etActivationCode", "NOPE");
        click(screen, "btnActivation");
        // A wrong code is sent to the server exactly once. A simulated second later nothing has
        // been started from game, so login waits for a valid code.
        waitFor("refused code", () -> server.records("sdk:auth/game/invitecode/bind").size() == 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(game).peekNextStartedActivity());
        type(screen, "etActivationCode", "WELCOME1");
        click(screen, "btnActivation");
        passWelcome(game, cb);
        assertNotNull(cb.info);
    }

    @Test
    public void movedAccountShowsTheRebindNotice() {
        server.addAccount("82", "01077778888", null, "Abc12345");
        // Marks the account as moved. The screen then starts a notice instead of the welcome
        // screen.
        server.markAccountMoved("01077778888", true);
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = openPasswordTab(cb);
        type(screen, "etAccount", "01077778888");
        type(screen, "etAccountPwd", "Abc12345");
        click(screen, "btnAccountLogin");
        waitFor("notice", () -> shadowOf(screen).peekNextStartedActivity() != null);
        BelvaZaOtherActivity host = open(screen, BelvaZaOtherActivity.class);
        assertEquals("Account moved", ((TextView) screenView(host, "tvTitle")).getText().toString());
        tap(host, "btnConfirm");
        // Confirming returns to the login screen without calling the game back or saving a token.
        open(host, LoginActivity.class);
        assertNull(cb.info);
        assertEquals("", SdkKeys.getToken());
    }

    @Test
    public void switchAccountOnTheWelcomeScreenReopensLogin() {
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "switch@example.com");
        WelcomeActivity welcome = open(game, WelcomeActivity.class);
        // layChange on the welcome screen, then four simulated seconds, one past the welcome
        // delay, still give no login info; the login screen opens from the welcome screen.
        click(welcome, "layChange");
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(cb.info);
        open(welcome, LoginActivity.class);
    }

    @Test
    public void pendingDeletionNoticeHoldsTheLogin() {
        server.addAccount("82", "01033334444", null, "Abc12345");
        // 3 × 24 × 3,600,000 ms = 259,200,000 ms, which is three days.
        server.setLogoffContacted("01033334444", 3 * 24 * 3600_000L);
        initGame();
        GameLogin cb = new GameLogin();
        LoginActivity screen = openPasswordTab(cb);
        type(screen, "etAccount", "01033334444");
        type(screen, "etAccountPwd", "Abc12345");
        click(screen, "btnAccountLogin");
        waitFor("notice", () -> shadowOf(screen).peekNextStartedActivity() != null);
        BelvaZaOtherActivity host = open(screen, BelvaZaOtherActivity.class);
        // tvCancel opens a VIEW intent whose address contains "logoff" and a gameToken parameter.
        tap(host, "tvCancel");
        waitFor("deletion page", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("logoff") && page.getDataString().contains("gameToken="));
        tap(host, "btnConfirm");
        // After confirm and four simulated seconds, the game still has no login info.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(cb.info);
    }

    @Test
    public void aggregateInviteCodeFinishesTheLoginAndReopens() {
        server.setMixInviteLimit(true);
        server.addInviteCode("MIX12345");
        initGame();
        GameLogin cb = new GameLogin();
        loginByEmailCode(cb, "mixinvite@example.com");
        open(game, WelcomeActivity.class);
        // Runs the welcome delay, after which the aggregate invite screen is started from game
        // with KEY_TYPE 2.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor("invite screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("KEY_TYPE", 0));
        // Gone without an answer: the game's onNewIntent brings it back once.
        Robolectric.buildActivity(YSMixActivity.class, intent).setup().destroy();
        YSMixSDK.getInstance().onNewIntent(new Intent());
        YSMixActivity screen = open(game, YSMixActivity.class);
        // Localized for the area server Kr.
        assertEquals("초대 코드 입력", ((TextView) view(screen, "ysmix_invite_title")).getText().toString());
        type(screen, "ysmix_invite_code", "WRONG");
        click(screen, "ysmix_invite_confirm");
        // The bind is recorded under the mix: prefix, apart from the sdk: bind in
        // inviteCodeAfterLoginIsRequired.
        waitFor("refused code", () -> server.records("mix:auth/game/invitecode/bind").size() == 1);
        ShadowLooper.idleMainLooper();
        assertNull(cb.info);
        type(screen, "ysmix_invite_code", "MIX12345");
        click(screen, "ysmix_invite_confirm");
        // Only the accepted code completes the login, with a token that is live on the server.
        waitFor("game callback", () -> cb.info != null);
        assertTrue(server.isTokenValid(cb.info.getToken()));
        YSMixSDK.getInstance().onNewIntent(new Intent());
        // With the step done, onNewIntent starts nothing more.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
