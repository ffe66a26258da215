/*
 * Binds Google and Facebook accounts from the SDK's third-party bind screen. It checks the bind
 * request, the result the detail screen returns, the refreshed list and the refusal of an account
 * another player already uses. logIn signs in through the login and welcome screens.
 * openBindScreen then taps the bind item in the user center to reach the list screen (type 12),
 * whose bind buttons lead to a detail screen (type 13) that confirms the bind. Each screen is a
 * fragment under a fixed tag, and its views are found by id name in the SDK package.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stubs.google.GoogleAccountProvider;
import com.facebook.login.LoginManager;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixLoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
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

/** Binding Google and Facebook from the third-party bind screen (issue 5: D7; D8 has no control leading to it). */
public class ThirdBindTest extends SdkTestBase {
    /** A 1x1 PNG: the avatar Glide loads. */
    static final String AVATAR = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * The game activity from the last logIn; openBindScreen starts the user center from it.
     */
    Activity game;

    @Before
    public void useManifestCredentialProvider() {
        // Off before each test, so Google sign-in goes through the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
    }

    /** Logs in from the e-mail login screen with the Google or Facebook account the test set. */
    private void logIn(String icon) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StartTest.initSdk(game);
        waitFor("global config", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty());
        YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            public void loginSuccessed(YSMixLoginInfo loginInfo) { info[0] = loginInfo; }
            public void loginFailed(String msg) { throw new AssertionError(msg); }
        });
        // next waits for the login screen the SDK started and takes it from the queue.
        Intent loginIntent = next(game);
        Activity login = Robolectric.buildActivity(classOf(loginIntent), loginIntent).setup().get();
        ((CheckBox) login.findViewById(id(login, "btnFastCheck"))).setChecked(true);
        login.findViewById(id(login, icon)).performClick();
        Intent welcome = next(login);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The game login callback is awaited only after the welcome screen has been set up and the
        // main looper idled for 3 seconds.
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("game login", () -> info[0] != null);
    }

    /** Opens the bind screen as the user center's menu does; returns its host's controller. */
    private ActivityController<BelvaZaOtherActivity> openBindScreen() {
        // Opens the user center from the game activity and builds its started intent into the host
        // that shows the menu grid.
        YSMixSDK.getInstance().goUserCenter(game, null);
        Intent center = shadowOf(game).getNextStartedActivity();
        Fragment uc = screen(Robolectric.buildActivity(BelvaZaOtherActivity.class, center).setup().get());
        GridView grid = view(uc, "gridView");
        String title = Functions.getResString(uc.getActivity(), "ys4funBindTitle");
        // The bind item is found by its title text and polled for, because the grid may not list
        // it at once.
        waitFor("bind menu item", () -> title(grid, title) >= 0);
        // Clicks the found position. The started intent must carry screen type 12, the bind list.
        grid.performItemClick(null, title(grid, title), 0);
        Intent bind = shadowOf(uc.getActivity()).getNextStartedActivity();
        assertEquals(12, bind.getIntExtra("BUNDLE_TYPE", 0));
        return Robolectric.buildActivity(BelvaZaOtherActivity.class, bind).setup();
    }

    /**
     * Returns the position of the grid item whose tvItem text equals the title, or -1 if there is
     * none. Each item view is built fresh from the adapter to read its text.
     */
    private static int title(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (title.contentEquals(((TextView) item.findViewById(id(item.getContext(), "tvItem"))).getText())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After a Facebook login, binding Google sends a bind with platformType google and the account
     * e-mail as unionId. The detail screen shows the name and avatar, returns an OK bind result
     * and finishes, and the reloaded list shows the Google nick.
     */
    @Test
    public void bindGoogleFromTheBindScreen() {
        LoginManager.setNextAccount("fb-1", "Face One", "one@example.com", null);
        logIn("imgFb");
        ActivityController<BelvaZaOtherActivity> list = openBindScreen();
        Fragment bind = screen(list.get());
        // Before binding, the Google bind button is visible.
        assertEquals(View.VISIBLE, view(bind, "tvGpBind").getVisibility());
        GoogleAccountProvider.setNextAccount("gp@example.com", "Google One", AVATAR);
        view(bind, "tvGpBind").performClick();
        // After the Google account is chosen, the detail screen, type 13, is started for it.
        Intent detailIntent = next(list.get());
        assertEquals(13, detailIntent.getIntExtra("BUNDLE_TYPE", 0));
        BelvaZaOtherActivity detailHost = Robolectric.buildActivity(BelvaZaOtherActivity.class, detailIntent).setup().get();
        Fragment detail = screen(detailHost);
        assertEquals("Google One", ((TextView) view(detail, "tvNick")).getText().toString());
        ImageView avatar = view(detail, "imgWx");
        // The avatar is loaded from a data URI off the click path, so the test waits for a
        // drawable.
        waitFor("avatar", () -> avatar.getDrawable() != null);
        view(detail, "btnConfirm").performClick();
        waitFor("bind result", () -> shadowOf(detailHost).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(detailHost).getResultCode());
        assertTrue(shadowOf(detailHost).getResultIntent().getBooleanExtra("BUNDLE_BIND_RESULT", false));
        assertTrue(detailHost.isFinishing());
        Map<String, String> sent = last("auth/user/third/bind");
        assertEquals("google", sent.get("platformType"));
        assertEquals("gp@example.com", sent.get("unionId"));
        // Pausing and resuming the list reloads it, after which the Google nick shows and the bind
        // button is gone.
        list.pause().resume();
        waitFor("list refreshed", () -> "Google One".contentEquals(((TextView) view(bind, "tvGpNick")).getText()));
        assertEquals(View.GONE, view(bind, "tvGpBind").getVisibility());
    }

    /**
     * In login-flow mode, the list is opened with a login result extra and starts the detail for a
     * result. The detail's OK result is passed back to the list, which then returns its own OK
     * bind result and finishes.
     */
    @Test
    public void bindFacebookInTheLoginFlowReturnsTheBindResult() {
        GoogleAccountProvider.setNextAccount("two@example.com", "Google Two", null);
        logIn("imgGp");
        // The type-12 screen in login-flow mode, as the guest prompt opens it (with the login result).
        Intent flow = new Intent(game, BelvaZaOtherActivity.class).putExtra("BUNDLE_TYPE", 12)
                .putExtra("BUNDLE_LOGIN_RESULT", new com.belvaza.sdk.model.BelvaZaLoginResult());
        BelvaZaOtherActivity listHost = Robolectric.buildActivity(BelvaZaOtherActivity.class, flow).setup().get();
        Fragment bind = screen(listHost);
        // An empty e-mail still lets the bind go through, with the Facebook id sent as openId.
        LoginManager.setNextAccount("fb-2", "Face Two", "", null);
        view(bind, "tvFbBind").performClick();
        // In this mode the detail is started for a result, so it is read from the for-result
        // queue.
        waitFor("detail screen", () -> shadowOf(listHost).peekNextStartedActivityForResult() != null);
        Intent detailIntent = shadowOf(listHost).peekNextStartedActivityForResult().intent;
        BelvaZaOtherActivity detailHost = Robolectric.buildActivity(BelvaZaOtherActivity.class, detailIntent).setup().get();
        assertEquals("Face Two", ((TextView) view(screen(detailHost), "tvNick")).getText().toString());
        view(screen(detailHost), "btnConfirm").performClick();
        waitFor("bind result", () -> shadowOf(detailHost).getResultIntent() != null);
        assertEquals("fb-2", last("auth/user/third/bind").get("openId"));
        // The detail's result is handed to the list explicitly, since the test drives both hosts
        // separately.
        shadowOf(listHost).receiveResult(detailIntent, shadowOf(detailHost).getResultCode(), shadowOf(detailHost).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(listHost).getResultCode());
        assertTrue(shadowOf(listHost).getResultIntent().getBooleanExtra("BUNDLE_BIND_RESULT", false));
        assertTrue(listHost.isFinishing());
    }

    /**
     * Cancelled sign-ins send no bind request, start no screen and leave the list open and usable.
     * A Google answer that arrives after the host is destroyed starts nothing.
     */
    @Test
    public void cancelledSignInsLeaveTheBindScreenUsable() {
        LoginManager.setNextAccount("fb-3", "Face Three", "three@example.com", null);
        logIn("imgFb");
        ActivityController<BelvaZaOtherActivity> list = openBindScreen();
        Fragment bind = screen(list.get());
        // No Facebook account is set, so that sign-in ends with the cancel tip.
        view(bind, "tvFbBind").performClick();
        waitFor("cancel toast", () -> Functions.getResourceStr(R.string.cancelLoginTip).equals(ShadowToast.getTextOfLatestToast()));
        view(bind, "tvGpBind").performClick();
        // Google's cancellation shows this exact message.
        waitFor("google cancel toast", () -> "activity is cancelled by the user.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        assertTrue(server.records("sdk:auth/user/third/bind").isEmpty());
        assertFalse(list.get().isFinishing());
        // The screen still responds: the e-mail bind button reveals the e-mail section.
        view(bind, "tvEmailBind").performClick();
        assertEquals(View.VISIBLE, view(bind, "layEmail").getVisibility());
        // Closed before Google answers: the answer is dropped.
        GoogleAccountProvider.setNextAccount("late@example.com", "Late", null);
        view(bind, "tvGpBind").performClick();
        // The host is destroyed before the looper runs, so the pending Google answer arrives after
        // the screen is closed.
        list.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    /**
     * Another player first logs in with a Google account; binding that same account is then
     * refused with a toast. The detail stays open without a result, and the resumed list reloads
     * the user info and still offers the Google bind.
     */
    @Test
    public void aGoogleAccountBoundToAnotherPlayerIsRefused() {
        LoginManager.setNextAccount("fb-4", "Face Four", "four@example.com", null);
        logIn("imgFb");
        Map<String, Object> other = new HashMap<>();
        other.put("platformType", "google");
        other.put("unionId", "taken@example.com");
        boolean[] done = new boolean[1];
        // A direct third-party login of another user with the Google account that the test then
        // tries to bind.
        HttpClientUtils.postForm(ApiPaths.loginByThird, other, new HttpClientUtils.HttpCallback() {
            public void onStart() { }
            public void onSuccess(String body) { done[0] = true; }
            public void onError(String msg, IOException e) { throw new AssertionError(msg); }
            public void onFailure(String msg, String code) { throw new AssertionError(msg); }
        });
        waitFor("another player signs in with that Google account", () -> done[0]);
        ActivityController<BelvaZaOtherActivity> list = openBindScreen();
        GoogleAccountProvider.setNextAccount("taken@example.com", "Taken", null);
        view(screen(list.get()), "tvGpBind").performClick();
        BelvaZaOtherActivity detailHost = Robolectric.buildActivity(BelvaZaOtherActivity.class, next(list.get())).setup().get();
        view(screen(detailHost), "btnConfirm").performClick();
        // The refusal comes back as this toast text, while the detail neither returns a result nor
        // finishes.
        waitFor("refusal", () -> "this account is bound to another user".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detailHost).getResultIntent());
        assertFalse(detailHost.isFinishing());
        // Counts the getInfo requests so the wait after resume proves the list asked for user info
        // again.
        int loads = server.records("sdk:auth/user/getInfo").size();
        list.pause().resume();
        waitFor("list reloaded", () -> server.records("sdk:auth/user/getInfo").size() > loads);
        assertEquals(View.VISIBLE, view(screen(list.get()), "tvGpBind").getVisibility());
    }

    /**
     * Returns the newest recorded request for the path with the sdk: prefix, failing with the path
     * as the message if there is none.
     */
    private Map<String, String> last(String path) {
        List<Map<String, String>> list = server.records("sdk:" + path);
        assertFalse(path, list.isEmpty());
        return list.get(list.size() - 1);
    }

    /**
     * The wait peeks, so the intent stays queued until getNextStartedActivity takes it.
     */
    private static Intent next(Activity activity) {
        waitFor("started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each host shows its screen as a fragment under a fixed tag; if none is found, the test
     * fails.
     */
    private static Fragment screen(Activity host) {
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("BelvaZaOtherScreen");
        assertNotNull(f);
        return f;
    }

    /**
     * Finds a view in the fragment's root by id name. The cast to T is unchecked, so a wrong type
     * fails where the caller uses it.
     */
    private static <T extends View> T view(Fragment screen, String name) {
        return screen.getView().findViewById(id(screen.getContext(), name));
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
     * Ids are resolved in the com.belvaza.sdk package whatever the context's own package is.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", "com.belvaza.sdk");
    }
}
