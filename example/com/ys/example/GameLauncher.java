/*
 * Runs the Play test through JUnit from a plain main and turns its outcome into the process exit
 * code. play boots GameActivity and waits until it starts another screen, then builds that screen
 * from the captured Intent. On it, play ticks the agreement box and clicks the guest button, both
 * found by resource name. It waits the same way for the next started screen, lets delayed and
 * background work run, and finishes that screen. The shared pending field carries the first
 * captured Intent from nextScreen to nextIntent.
 */
package com.ys.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;
import com.belvaza.stubs.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the example game under Robolectric (the host): starts the game-server stand-in, opens
 * GameActivity, plays as a guest on the SDK's login screen and prints what the SDK answered.
 * Run: mvn -B -q test-compile exec:exec@example
 */
public class GameLauncher {
    public static void main(String[] args) {
        // Each failure is printed as its full trace, and the exit status is 1 when anything
        // failed, 0 otherwise.
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Play {
        @Test
        public void play() {
            GameServer server = GameServer.start(18080);
            // Robolectric's framework credential service never answers; androidx.credentials then uses the manifest's provider.
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
            // The store's catalogue (Play Billing stand-in); the player then cancels the purchase.
            BillingClient.addTestProduct("gem_100", "100 gems", "A pile of gems", 990000L, "USD");
            try {
                Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
                // Java evaluates arguments left to right, so nextScreen fills pending before
                // nextIntent reads it; swapping the two calls would pass a null Intent.
                Activity login = Robolectric.buildActivity(nextScreen(game), nextIntent(game)).setup().get();
                Log.i(GameActivity.TAG, "login screen: " + login.getClass().getSimpleName());
                CheckBox agreement = login.findViewById(id(login, "btnFastCheck"));
                agreement.setChecked(true);
                login.findViewById(id(login, "imgTourist")).performClick();
                Intent welcome = null;
                // Up to 500 rounds of at least 20 ms each, about 10 seconds; if nothing starts,
                // welcome stays null and classOf throws a NullPointerException.
                for (int i = 0; i < 500 && welcome == null; i++) {
                    idle();
                    welcome = shadowOf(login).getNextStartedActivity();
                }
                Activity welcomeScreen = Robolectric.buildActivity(classOf(welcome), welcome).setup().get();
                // Moves the main looper clock forward four seconds, running tasks posted with
                // delays up to that long.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                for (int i = 0; i < 300; i++) {
                    idle();
                }
                welcomeScreen.finish();
            } finally {
                server.stop();
                // Printed in finally, so the game's log lines show even when a step above throws.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
                    System.out.println("[game] " + item.msg);
                }
            }
        }

        /**
         * Runs the main looper's queued tasks, then sleeps so work on other threads gets real time
         * to post back to it.
         */
        private static void idle() {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Once set it is never cleared, so a later nextScreen call skips its loop and returns the
         * same class.
         */
        private Intent pending;

        private Intent nextIntent(Activity from) {
            return pending;
        }

        private Class<? extends Activity> nextScreen(Activity from) {
            // The application's started activities are checked too, for screens started from the
            // application context rather than from the Activity.
            for (int i = 0; i < 500 && pending == null; i++) {
                idle();
                pending = shadowOf(from).getNextStartedActivity();
                if (pending == null) {
                    pending = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            return classOf(pending);
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }

        private static int id(Activity activity, String name) {
            // getIdentifier returns 0 when the package has no id of that name.
            return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        }
    }
}
