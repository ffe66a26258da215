package com.ys.sdk;

import android.app.Activity;

import com.belvaza.stubs.GameServer;
import com.ys.example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the game-server stand-in for each test and drives the main looper while HTTP answers arrive. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = startServer(18080);
        // FileProvider keeps the roots of the first test's temporary folders; each test has new ones.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Another run (e.g. the example game) may hold the port for a while: wait for it. */
    public static GameServer startServer(int port) {
        for (int attempt = 0; ; attempt++) {
            try {
                return GameServer.start(port);
            } catch (IllegalStateException busy) {
                if (attempt > 3000) {
                    throw busy;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP replies come on OkHttp's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the example game activity, which calls getAreaServer and init as a game does. */
    protected Activity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }
}
