/*
 * Drives the SDK's phone-number login screen end to end against the local test server started by
 * SdkTestBase, through SMS-code login, registration, password reset, the region picker, the
 * agreement pages, registration protection, security verification, the birth-date prompt and guest
 * binding. openPhoneScreen inits the SDK on a bare host activity, waits for the global config,
 * then calls the facade login and builds the started LoginActivityByPhone. The helpers find views
 * by resource name, click and let the main looper run, and read the server's last recorded request
 * for a path. Each started screen is taken from its starter with next, so a test walks the chain
 * of activities in the order the SDK opens them.
 */
package com.ys.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.phone.LoginActivityByPhone;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone-number login screen. It is chosen by the bool login_by_phone, which the test-network
 * qualifier mcc001 sets (res/values-mcc001); the Taiwan server keeps the strings of res/values.
 */
@Config(qualifiers = "mcc001")
public class PhoneLoginTest extends SdkTestBase {
    /**
     * Host activity that init and login run on; the screens the SDK opens are read from its
     * started-activity queue, so it must be set by openPhoneScreen before any helper that defaults
     * to it.
     */
    private Activity game;
    /**
     * One-slot holder the anonymous login callback writes into; it stays null until loginSuccessed
     * runs, which is what the game-callback wait polls.
     */
    private final YSMixLoginInfo[] loggedIn = new YSMixLoginInfo[1];

    /**
     * Uses the "Tw" area server for every test that doesn't name one.
     */
    private LoginActivityByPhone openPhoneScreen() {
        return openPhoneScreen("Tw");
    }

    /** Inits the SDK on the area server and calls the facade login; returns the phone screen it started. */
    private LoginActivityByPhone openPhoneScreen(String areaServer) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YSMixSDK.getInstance().init(game, "local", areaServer, "", "", new YSMixInitCallback() {
            @Override
            public void onSuccess(String environmentInfo) {
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
            }
        });
        // Login is called only once the global-config request has been recorded and its reply has
        // reached SdkStateManager, so the facade login runs with that config already applied.
        waitFor("global config", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty()
                && SdkStateManager.getInstance().isGuestEnabled());
        gameLogin();
        // peekNextStartedActivity leaves the intent queued, so next can still take it on the
        // following line.
        waitFor("login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        return next(game, LoginActivityByPhone.class);
    }

    private void gameLogin() {
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo info) {
                loggedIn[0] = info;
            }

            @Override
            public void loginFailed(String msg) {
            }
        });
        // Runs the work the login call posted to the main looper before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Builds the activity that {@code from} started last, which must be a {@code cls}. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call yields the next
        // activity started, in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view of an activity, or of the dialog screen a BelvaZaOtherActivity hosts. */
    private static <T extends View> T view(Activity a, String name) {
        // Ids are looked up by name at run time; an unknown name gives 0, no view is found and the
        // assertion below fails with that name.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        T v = a.findViewById(id);
        // A BelvaZaOtherActivity shows its screen in a DialogFragment tagged "BelvaZaOtherScreen",
        // whose views live in the dialog's window rather than the activity's.
        if (v == null && a instanceof BelvaZaOtherActivity) {
            DialogFragment screen = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentByTag("BelvaZaOtherScreen");
            v = screen.requireDialog().findViewById(id);
        }
        assertNotNull(name, v);
        return v;
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    private static void click(Activity a, String name) {
        view(a, name).performClick();
        // Idling after the click lets handlers posted by the click run before the next step reads
        // the UI or the server.
        ShadowLooper.idleMainLooper();
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> list = server.records("sdk:" + path);
        // Requests are recorded under "sdk:" plus the path; this gives the newest one's
        // parameters, or null when that path was never called.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Presses the button that asks for a code and waits until the server has "sent" it. */
    private String requestCode(Activity a, String button, String phone) {
        click(a, button);
        // The first wait sees the code on the server; the second lets the app handle the send
        // reply on the main looper before the code is returned.
        waitFor("code for " + phone, () -> server.lastCode(phone) != null);
        waitFor("code reply", () -> shadowOf(Looper.getMainLooper()).isIdle());
        return server.lastCode(phone);
    }

    /** Password login on the screen's password tab. */
    private void passwordLogin(LoginActivityByPhone screen, String phone, String password) {
        // The password tab is opened first so that its fields are the ones typed into.
        click(screen, "tvPwd");
        type(screen, "etAccount", phone);
        type(screen, "etAccountPwd", password);
        click(screen, "btnAccountLogin");
        // Waits only until the login request is recorded; callers then wait for the screen that
        // follows.
        waitFor("password login", () -> last("pass/user/login") != null);
    }

    private Activity welcome() {
        return welcome(game);
    }

    private static Activity welcome(Activity from) {
        // The welcome screen is started by whichever activity finished the login, which is why the
        // age test passes its own screen here.
        waitFor("welcome screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, WelcomeActivity.class);
    }

    @Test
    public void phoneAndSmsCodeLogInAndReachTheGame() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvFast");
        type(screen, "etFastPhone", "912345678");
        String code = requestCode(screen, "btnFastSMS", "912345678");
        assertEquals("login", last("pass/sms/send").get("operType"));
        type(screen, "etFastCode", code);
        // This first attempt has the agreement box unticked, so no loginBySms request may be
        // recorded.
        click(screen, "btnFastLogin");
        assertNull("agreement box not ticked", last("pass/user/loginBySms"));
        ((CheckBox) view(screen, "btnFastCheck")).setChecked(true);
        click(screen, "btnFastLogin");
        welcome();
        // Moves the looper clock four seconds ahead so that delayed work after the welcome screen
        // runs and reaches the game callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("game callback", () -> loggedIn[0] != null);
        assertEquals(code, last("pass/user/loginBySms").get("authCode"));
        // The token the SDK stored must be one the server issued and still accepts.
        assertTrue(server.isTokenValid(SdkKeys.getToken()));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheScreenStays() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvFast");
        type(screen, "etFastPhone", "912300008");
        String code = requestCode(screen, "btnFastSMS", "912300008");
        // Types a code sure to differ from the one sent: if the server sent 000000 it types
        // 111111, otherwise 000000.
        type(screen, "etFastCode", code.equals("000000") ? "111111" : "000000");
        ((CheckBox) view(screen, "btnFastCheck")).setChecked(true);
        click(screen, "btnFastLogin");
        waitFor("refusal shown", () -> "wrong or expired code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must neither start another screen nor close the login screen.
        assertNull(shadowOf(game).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerKeepsAgreementAndPasswordRule() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvRegister");
        type(screen, "etRegistePhone", "912300001");
        String code = requestCode(screen, "btnSMS", "912300001");
        assertEquals("regist", last("pass/sms/send").get("operType"));
        type(screen, "etRegisteCode", code);
        type(screen, "etRegistePwd", "abc12345");
        type(screen, "etRegistePwdConfirm", "abc12345");
        ((CheckBox) view(screen, "btnCheck")).setChecked(true);
        // Code, matching passwords and ticked box are all present, so only the password rule can
        // refuse this try.
        click(screen, "btnRegisterConfirm"); // no upper-case letter: refused
        type(screen, "etRegistePwd", "Abc12345");
        type(screen, "etRegistePwdConfirm", "Abc12345");
        ((CheckBox) view(screen, "btnCheck")).setChecked(false);
        // Password now passes, so only the unticked agreement can refuse this try.
        click(screen, "btnRegisterConfirm"); // agreement not ticked: refused
        ((CheckBox) view(screen, "btnCheck")).setChecked(true);
        click(screen, "btnRegisterConfirm");
        welcome();
        // Exactly one register request proves that both refused tries sent nothing to the server.
        assertEquals(1, server.records("sdk:pass/user/registerBySms").size());
        assertEquals("912300001", com.belvaza.sdk.tools.AccountManager.getInstance().getAccountList().get(0).getPhone());
        assertTrue(server.isTokenValid(SdkKeys.getToken()));

        // Opened on the register tab, a resend asks with the (empty) number of the SMS tab.
        Intent onRegister = new Intent(game, LoginActivityByPhone.class).putExtra("BUNDLE_TYPE", LoginActivityByPhone.TAB_REGISTER);
        // The screen is opened directly with the register tab named in BUNDLE_TYPE, not reached by
        // a tab click.
        LoginActivityByPhone direct = Robolectric.buildActivity(LoginActivityByPhone.class, onRegister).setup().get();
        click(direct, "btnRegisteSMS");
        // The confirm button staying visible shows the screen is still on the register tab after
        // the resend.
        assertEquals(View.VISIBLE, view(direct, "btnRegisterConfirm").getVisibility());
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        // Seeds an account with an old password so the reset has a phone to change.
        server.addAccount("886", "912300002", null, "OldPass1");
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvForget");
        type(screen, "etForgetPhone", "912300002");
        String code = requestCode(screen, "btnForgetSMS", "912300002");
        assertEquals("password", last("pass/sms/send").get("operType"));
        type(screen, "etForgetCode", code);
        type(screen, "etForgetPwd", "NewPass12");
        click(screen, "btnForgetComfirm");
        // view asserts the field exists on each poll; the wait ends when the password form is
        // shown again.
        waitFor("back on the password tab", () -> view(screen, "etAccount").isShown());
        // Logging in with the new password and then reaching the welcome screen is what shows the
        // reset took effect.
        passwordLogin(screen, "912300002", "NewPass12");
        welcome();
    }

    @Test
    public void regionPickerSetsTheAreaCode() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvFast");
        click(screen, "tvFastArea");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(
                screen.getResources().getIdentifier("lvArea", "id", screen.getPackageName()));
        int pick = list.getAdapter().getCount() - 1;
        // The region number is read from the adapter item before the click, so the checks compare
        // against the entry actually chosen, the last one in the list.
        String regionNo = ((RegionInfo.RegionDetail) list.getAdapter().getItem(pick)).getRegionNo();
        list.performItemClick(null, pick, pick);
        assertFalse(popup.isShowing());
        // The area label is "+ " and the number, for example "+ 886" for region 886.
        assertEquals("+ " + regionNo, ((TextView) view(screen, "tvFastArea")).getText().toString());
        type(screen, "etFastPhone", "912300004");
        requestCode(screen, "btnFastSMS", "912300004");
        // The SMS request must carry the picked region, not the default one.
        assertEquals(regionNo, last("pass/sms/send").get("regionNo"));
    }

    @Test
    public void agreementOpensInsideTheScreen() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "tvFast");
        Spanned text = (Spanned) ((TextView) view(screen, "tvFastProtocol")).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text holds exactly two links, the first opening the user agreement.
        assertEquals(2, links.length);
        links[0].onClick(view(screen, "tvFastProtocol"));
        ShadowLooper.idleMainLooper();
        WebView web = view(screen, "webView");
        assertTrue(web.isShown());
        // The loaded URL must be the app's agreement_user_url string resource.
        assertEquals(screen.getString(screen.getResources().getIdentifier("agreement_user_url", "string", screen.getPackageName())),
                shadowOf(web).getLastLoadedUrl());
        // btnProtocol leaves the page and brings the phone form back into view.
        click(screen, "btnProtocol");
        assertTrue(view(screen, "etFastPhone").isShown());
        links[1].onClick(view(screen, "tvFastProtocol"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("appId=20001"));
    }

    @Test
    public void tabsOpenOnTheFirstAreaServerAndItsAgreementIsAPage() throws Exception {
        LoginActivityByPhone screen = openPhoneScreen("Kr"); // first in belvaza_server_list, as getAreaServer gives it
        // Switching to the register tab and back first, then checking the fast tab still carries
        // the agreement links.
        click(screen, "tvRegister");
        click(screen, "tvFast");
        Spanned text = (Spanned) ((TextView) view(screen, "tvFastProtocol")).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(view(screen, "tvFastProtocol"));
        ShadowLooper.idleMainLooper();
        String page = shadowOf((WebView) view(screen, "webView")).getLastLoadedUrl();
        assertTrue(page, new java.net.URL(page).openConnection().getContentType().startsWith("text/html"));
    }

    @Test
    public void registerProtectionSendsTheDeviceToken() {
        // The switch is set before init so that the global config fetched during openPhoneScreen
        // carries it.
        server.setGlobalSwitch("enableRegisterProtect", true);
        LoginActivityByPhone screen = openPhoneScreen();
        assertTrue(YidunManager.getInstance().isEnabled());
        click(screen, "tvRegister");
        type(screen, "etRegistePhone", "912300005");
        String code = requestCode(screen, "btnSMS", "912300005");
        type(screen, "etRegisteCode", code);
        type(screen, "etRegistePwd", "Abc12345");
        type(screen, "etRegistePwdConfirm", "Abc12345");
        ((CheckBox) view(screen, "btnCheck")).setChecked(true);
        click(screen, "btnRegisterConfirm");
        welcome();
        // The register request must carry the device token from the protection SDK, checked by its
        // prefix only.
        assertTrue(last("pass/user/registerBySms").get("thirdToken").startsWith("YD00000000000001:"));
    }

    @Test
    public void securityVerificationGatesTheLogin() {
        // Turns on security verification before the login, so the password login is followed by
        // the check screen instead of the welcome screen.
        server.setSecurityValid(true);
        server.addAccount("886", "912300003", null, "Pass1234");
        LoginActivityByPhone screen = openPhoneScreen();
        passwordLogin(screen, "912300003", "Pass1234");
        waitFor("security screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        BelvaZaOtherActivity security = next(game, BelvaZaOtherActivity.class);
        String code = requestCode(security, "btnSMS", "912300003");
        // The code for this check is sent with operType "other".
        assertEquals("other", last("pass/sms/send").get("operType"));
        type(security, "etCode", "000000");
        click(security, "btnConfirm");
        // Waits until the wrong code has been sent for checking exactly once, then idles so its
        // reply is handled before checking that no welcome screen opened.
        waitFor("wrong code checked", () -> server.records("sdk:auth/user/security/valid").size() == 1);
        ShadowLooper.idleMainLooper();
        assertNull("no welcome after a wrong code", shadowOf(game).peekNextStartedActivity());
        type(security, "etCode", code);
        click(security, "btnConfirm");
        welcome();
    }

    @Test
    public void birthDateAfterLoginWithTheWheelPicker() {
        // Birth date is made required after login, so a login then opens the age screen.
        server.setBirthRequired(true, "afterLogin");
        server.addAccount("886", "912300006", null, "Pass1234");
        LoginActivityByPhone screen = openPhoneScreen();
        passwordLogin(screen, "912300006", "Pass1234");
        waitFor("age screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        BelvaZaOtherActivity age = next(game, BelvaZaOtherActivity.class);
        click(age, "layAge");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Walks the picker layout by position: content's first child holds a panel whose second
        // child holds the wheels, the year wheel first, and whose first child holds the buttons.
        ViewGroup panel = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        panel = (ViewGroup) panel.getChildAt(0);
        View yearWheel = ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
        // With a scaledDensity of 1.0 one row is 18 * 1.0 * 2 = 36 pixels, so the drag is 720
        // pixels.
        float row = 18 * screen.getResources().getDisplayMetrics().scaledDensity * 2;
        drag(yearWheel, 20 * row); // twenty years back
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick(); // confirm
        click(age, "btnConfirm");
        welcome(age);
        Calendar birth = Calendar.getInstance();
        // The birth parameter is epoch milliseconds; its year must be the current year minus
        // twenty.
        birth.setTimeInMillis(Long.parseLong(last("auth/user/updateBirth").get("birth")));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20, birth.get(Calendar.YEAR));
    }

    /** A slow finger drag down by dy pixels. */
    private static void drag(View v, float dy) {
        // All three events share down time t; the move comes at 2 s and the lift at 4 s, so a
        // 720-pixel drag moves at 360 pixels per second and ends where it stopped.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void guestTokenLoginOffersToBindAPhone() {
        LoginActivityByPhone screen = openPhoneScreen();
        click(screen, "imgTourist");
        // The guest button logs in by login name; the wait ends when that request is recorded.
        waitFor("guest login", () -> last("pass/user/loginByLoginName") != null);
        welcome();
        // The SDK must have marked this session as a guest login.
        assertTrue(SdkKeys.isTouristLogin());
        gameLogin(); // the saved guest token logs in again
        waitFor("bind prompt", () -> shadowOf(game).peekNextStartedActivity() != null);
        BelvaZaTouristBindActivity prompt = next(game, BelvaZaTouristBindActivity.class);
        click(prompt, "btnBind");
        BelvaZaOtherActivity bind = next(prompt, BelvaZaOtherActivity.class);
        type(bind, "etPhone", "912300007");
        String code = requestCode(bind, "btnSMS", "912300007");
        type(bind, "etCode", code);
        type(bind, "etPwd", "Pass1234");
        // Clicking the checkbox ticks it; confirm must be enabled once phone, code, password and
        // agreement are all filled in.
        click(bind, "cbProtocol");
        assertTrue(view(bind, "btnConfirm").isEnabled());
        click(bind, "btnConfirm");
        waitFor("bind result", () -> shadowOf(bind).getResultIntent() != null);
        // Robolectric does not return results on its own, so the bind screen's result code and
        // intent are handed to the prompt with the intent it started for a result.
        shadowOf(prompt).receiveResult(shadowOf(prompt).peekNextStartedActivityForResult().intent,
                shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        welcome();
        // The bind request must carry the phone typed on the bind screen.
        assertEquals("912300007", last("auth/user/bindPhone").get("phone"));
    }
}
