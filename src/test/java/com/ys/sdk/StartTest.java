/*
 * Checks the SDK's start-up: the Application forwarding its events to the game's listeners, and
 * init with the local environment and the Kr area. It also covers the config requests that init
 * sends, lifecycle forwarding to a registered activity callback, the area server list, the channel
 * values and the move to standby servers when both are down. initSdk is the shared entry point
 * that the other test classes also call before they use the SDK.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.tools.LoginApi;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.stubs.GameServer;
import com.ys.example.GameListeners;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.utils.YSMixRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start: Application hook-up, init, lifecycle, area servers, config values and fail-over. */
public class StartTest extends SdkTestBase {

    /**
     * Inits with environment local and area Kr. The environment info is read right after init
     * returns, so it is null unless onSuccess ran during the init call.
     */
    static String initSdk(Activity activity) {
        final String[] info = new String[1];
        YSMixSDK.getInstance().init(activity, "local", "Kr", "", "", new YSMixInitCallback() {
            @Override
            public void onSuccess(String environmentInfo) {
                info[0] = environmentInfo;
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
            }
        });
        return info[0];
    }

    @Test
    public void applicationEventsReachTheManifestListeners() {
        // These events come from application start-up, before any test code runs, so they are
        // present without init.
        assertTrue(GameListeners.events.contains("application attachBaseContext"));
        assertTrue(GameListeners.events.contains("application onCreate"));
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        assertTrue(GameListeners.events.contains("application configurationChanged"));
        assertTrue(YSMixApplication.getContext() != null);
    }

    @Test
    public void initReadsTheEnvironmentAndReachesTheChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing first makes the third-SDK event below prove that it came from this init.
        GameListeners.events.clear();
        String info = initSdk(activity);
        assertTrue(info, info != null && info.contains("local"));
        assertTrue(YSMixSDK.getInstance().isInit());
        assertTrue(GameListeners.events.contains("third SDK after init"));
        assertEquals("20001", YSMixConfig.getInstance().appId);
        // Init resolved the local environment to the primary sdk base URL on the test server.
        assertEquals("http://127.0.0.1:18080/sdk/", ServerConfig.baseUrl);
        waitFor("global config request", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty());
        waitFor("game config request", () -> !server.records("sdk:pass/gamecfg/getInfo").isEmpty());
        waitFor("adjust config request", () -> !server.records("mix:pass/syscfg/getAdjustCfgInfo").isEmpty());

        // A later error reply without data keeps the config that init fetched.
        waitFor("global config", () -> SdkStateManager.getInstance().getGlobalConfig() != null);
        // The server restarts with another app id and secret, so its config reply is an error
        // without data.
        server.stop();
        server = GameServer.start(18080, "another app", "secret", GameServer.DEFAULT_MIX_APP_ID, GameServer.DEFAULT_MIX_SECRET);
        LoginApi.fetchGlobalConfig();
        waitFor("refused config request", () -> !server.records("sdk:pass/syscfg/getGlobalCfgInfo").isEmpty());
        // The sleep and looper idle let the refused reply reach its callback, so the check sees
        // the config after that reply has been handled.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNotNull(SdkStateManager.getInstance().getGlobalConfig());
    }

    @Test
    public void initWithoutCallbackThrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // A null callback throws NullPointerException and leaves isInit false.
            YSMixSDK.getInstance().init(activity, "local", "Kr", "", "", null);
            fail("no exception");
        } catch (NullPointerException expected) {
            assertFalse(YSMixSDK.getInstance().isInit());
        }
    }

    @Test
    public void lifecycleReachesRegisteredCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each interface method name. Object methods are answered directly
        // (equals by identity, hashCode 0, anything else "callback"), so comparing or hashing the
        // callback adds nothing to calls.
        YSMixSDK.getInstance().setActivityCallback((YSMixIActivityCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{YSMixIActivityCallback.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "callback";
                    }
                    calls.add(method.getName());
                    return null;
                }));
        YSMixSDK.getInstance().onResume();
        YSMixSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
        YSMixSDK.getInstance().onStop();
        YSMixSDK.getInstance().onSaveInstanceState(new Bundle());
        // The calls must arrive in the order they were made, each exactly once.
        assertEquals(Arrays.asList("onResume", "onActivityResult", "onStop", "onSaveInstanceState"), calls);
    }

    @Test
    public void areaServersComeFromTheServerList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getAreaServer is called here without init.
        YSMixAreaServer areaServer = YSMixSDK.getInstance().getAreaServer(activity);
        assertEquals(Arrays.asList("Kr", "Jp", "En", "Tw"), areaServer.getServerList());
        assertEquals("Kr", areaServer.getCurrentServer());
    }

    @Test
    public void channelValuesReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        // Both channel ids read 1, and the environment and area echo the init arguments.
        assertEquals(1, YSMixSDK.getInstance().getChannelId());
        assertEquals(1, YSMixSDK.getInstance().getChannelMasterId());
        assertEquals("local", YSMixSDK.getInstance().getEnvironment());
        assertEquals("Kr", YSMixSDK.getInstance().getmAreaServer());
    }

    @Test
    public void healthCheckMovesBothServersToTheStandby() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        // With both servers marked down, the two health checks move each base URL to its standby
        // path, sdk2 and mix2, and the pay config follows the sdk base URL.
        server.setDown("sdk", true);
        server.setDown("mix", true);
        LoginApi.checkServerHealth();
        YSMixRequestUtils.healthCheck();
        waitFor("sdk standby", () -> "http://127.0.0.1:18080/sdk2/".equals(ServerConfig.baseUrl));
        waitFor("mix standby", () -> "http://127.0.0.1:18080/mix2/".equals(YSMixConfig.getInstance().baseUrl));
        assertEquals(ServerConfig.baseUrl, ServerConfig.payConfig);
    }
}
