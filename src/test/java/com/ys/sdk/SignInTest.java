/*
 * Signs in with Google and with Facebook from the SDK's e-mail login screen. It checks the
 * third-party login request the server records and the welcome screen that follows, and that
 * cancelled sign-ins leave the screen open. Each test sets the next Google or Facebook account,
 * then openLoginScreen inits the SDK, asks for a login and builds the screen the SDK started with
 * the agreement box ticked. welcomeOf and thirdLogin then read the outcome.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.belvaza.sdk.R;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stubs.google.GoogleAccountProvider;
import com.facebook.login.LoginManager;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixLoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Google and Facebook sign-in from the e-mail login screen (issue 5: C9, C10). */
public class SignInTest extends SdkTestBase {

    /**
     * Runs before each test, so every Google sign-in here goes through the provider declared in
     * the manifest.
     */
    @Before
    public void useManifestCredentialProvider() {
        // Robolectric's framework credential service never answers; androidx.credentials then uses the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
    }

    /** Inits the SDK, asks for a login and opens the login screen that the SDK starts, agreement ticked. */
    private Activity openLoginScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StartTest.initSdk(game);
        // The login call is made only after the global config has been requested.
        waitFor("global config", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty());
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
            }

            @Override
            public void loginFailed(String msg) {
            }
        });
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the queue.
        waitFor("login screen", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        // The screen class comes from the intent's component, and the same intent is passed so the
        // activity gets its extras.
        Activity login = Robolectric.buildActivity(classOf(started[0]), started[0]).setup().get();
        CheckBox agreement = login.findViewById(id(login, "btnFastCheck"));
        // The agreement box is ticked before any sign-in icon is clicked.
        agreement.setChecked(true);
        return login;
    }

    private static Intent welcomeOf(Activity login) {
        Intent[] started = new Intent[1];
        waitFor("welcome screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns the newest loginByThird record; the list is read again on each call.
     */
    private Map<String, String> thirdLogin() {
        List<Map<String, String>> logins = server.records("sdk:pass/user/loginByThird");
        return logins.get(logins.size() - 1);
    }

    @Test
    public void googleSignInLogsIn() {
        GoogleAccountProvider.setNextAccount("player@example.com", "Player One", "http://127.0.0.1:18080/pages/a.png");
        Activity login = openLoginScreen();
        login.findViewById(id(login, "imgGp")).performClick();
        assertEquals(WelcomeActivity.class.getName(), welcomeOf(login).getComponent().getClassName());
        assertEquals("google", thirdLogin().get("platformType"));
        assertEquals("player@example.com", thirdLogin().get("unionId"));
    }

    @Test
    public void facebookSignInLogsInThroughTheActivityResult() {
        // The Facebook id is sent as openId, whereas Google's e-mail goes as unionId.
        LoginManager.setNextAccount("fb-42", "Face Player", "face@example.com", null);
        Activity login = openLoginScreen();
        login.findViewById(id(login, "imgFb")).performClick();
        assertEquals(WelcomeActivity.class.getName(), welcomeOf(login).getComponent().getClassName());
        assertEquals("facebook", thirdLogin().get("platformType"));
        assertEquals("fb-42", thirdLogin().get("openId"));
    }

    /**
     * No account is set, so both sign-ins end without one. Facebook shows the cancel tip, Google
     * shows a different message, and neither starts a screen or finishes the login activity.
     */
    @Test
    public void cancelledSignInsLeaveTheScreenOpen() {
        Activity login = openLoginScreen();
        login.findViewById(id(login, "imgFb")).performClick();
        waitFor("cancel toast", () -> Functions.getResourceStr(R.string.cancelLoginTip).equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(id(login, "imgGp")).performClick();
        waitFor("google error toast", () -> !Functions.getResourceStr(R.string.cancelLoginTip).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNotNull(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks up a view id by name in the activity's own package.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
