/*
 * Drives the SDK facade through a Robolectric game activity and checks what reaches the local test
 * server, the started intents, the alarm and notification shadows and WorkManager. Tests that need
 * an account call initGame and then mixLogin, because the push binding, image upload and image
 * download are checked under a logged-in token. The other tests need at most initGame. Result
 * captures the two-branch callbacks, and its done method is the condition that waitFor polls;
 * state reads the first work state for a WorkManager tag for the same kind of polling.
 */
package com.ys.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.utils.YSMixAlarmReceiver;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.ys.util.impl.YSToolsNotificationUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: share, push alias, review, local notifications, OSS images and the APK download. */
public class ShareAndNotifyTest extends SdkTestBase {

    /** Keeps what a YSMixCallback2 receives. */
    static class Result<T> implements YSMixCallback2<T> {
        /**
         * Set by onSuccess. A success that carries null cannot be told apart from no answer, so
         * done() would stay false for it.
         */
        T value;
        /**
         * The failure message. The upload refusal only checks that it is set, and the missing
         * download checks it equals the status text.
         */
        String failure;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
        }

        /**
         * True once either branch has run, so a waitFor on it ends on success and failure alike. A
         * callback that passes null to either branch leaves it false.
         */
        boolean done() {
            return value != null || failure != null;
        }
    }

    /**
     * The activity from the last initGame. The chooser, browser and follow intents started by the
     * SDK are read back through shadowOf(game).
     */
    Activity game;

    /**
     * Builds a plain Activity, sets it up fully and inits the SDK with it through
     * StartTest.initSdk, so every later facade call in the test runs on an initialised SDK.
     */
    Activity initGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        StartTest.initSdk(game);
        return game;
    }

    /** Channel password login, then the end of the login chain: the aggregate login with its reply. */
    void mixLogin() {
        // Registers the account first so the password login below has a user to match; the region
        // and e-mail here are the ones the login then posts.
        server.addAccount("82", "01055550000", "share@example.com", "pass1234");
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", "82");
        params.put("username", "share@example.com");
        // The password is passed through Functions.encodePassword, and the encode flag is set
        // alongside it.
        params.put("password", Functions.encodePassword("pass1234"));
        params.put("encode", true);
        // One-slot arrays let the anonymous callbacks hand a value back to this method. The error
        // and failure paths also write a string, so the wait ends either way and the aggregate
        // login then receives that text.
        String[] reply = new String[1];
        HttpClientUtils.postForm(ApiPaths.login, params, new HttpClientUtils.HttpCallback() {
            public void onStart() {
            }

            public void onSuccess(String data) {
                reply[0] = data;
            }

            public void onError(String msg, IOException e) {
                reply[0] = "error " + msg;
            }

            public void onFailure(String code, String msg) {
                reply[0] = "error " + code;
            }
        });
        waitFor("channel login", () -> reply[0] != null);
        YSMixLoginInfo[] info = new YSMixLoginInfo[1];
        // The raw channel reply is handed to the aggregate login. A failure throws AssertionError
        // from inside the callback, so its message becomes the test error.
        YSMixRequestUtils.login(reply[0], null, new YSMixLoginCallback() {
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                info[0] = loginInfo;
            }

            public void loginFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor("mix login", () -> info[0] != null);
        // Confirms the server issued the returned token, the login state under which the calling
        // tests then make their push and image requests.
        assertTrue(server.isTokenValid(info[0].getToken()));
    }

    /**
     * Writes a 4x4 ARGB PNG to the given path, creating missing parent folders first, and returns
     * the same File so calls can be nested. An existing file is overwritten.
     */
    static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void shareOpensTextAndImageChoosers() throws IOException {
        initGame();
        List<String> completed = new ArrayList<>();
        YSMixShareParams text = new YSMixShareParams();
        text.setContent("join me");
        // completed::add collects every completion value; the last check expects exactly two
        // entries, one per share.
        YSMixSDK.getInstance().share(text, completed::add);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent sits inside the chooser's EXTRA_INTENT, so its type and text are
        // read from there and not from the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));

        // The image goes under the cache dir, so the expected URI below is the provider's cache
        // root followed by shots/win.png.
        File image = png(new File(game.getCacheDir(), "shots/win.png"));
        YSMixShareParams picture = new YSMixShareParams();
        picture.setImgPath(image.getAbsolutePath());
        YSMixSDK.getInstance().share(picture, completed::add);
        // getNextStartedActivity removes each started intent in order, so this call returns the
        // second chooser.
        send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.belvaza.sdk.ysmixfileprovider/belvaza_cache/shots/win.png", uri.toString());
        assertEquals(2, completed.size());
    }

    /**
     * After login, adding a push alias posts a bind with the role id and the current FCM token,
     * and removing it posts an unbind with the same role id.
     */
    @Test
    public void pushAliasBindsTheFcmTokenAndUnbinds() {
        initGame();
        mixLogin();
        YSMixSDK.getInstance().addPushAlias("role-7");
        waitFor("push bind", () -> !server.records("pushBind").isEmpty());
        Map<String, String> bind = server.records("pushBind").get(0);
        assertEquals("role-7", bind.get("gameRoleId"));
        // The expected token is read from FirebaseMessaging the same way the SDK would, so the
        // test checks that this token was forwarded and not a fixed value.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), bind.get("pushRegisterToken"));

        YSMixSDK.getInstance().removePushAlias("role-7");
        waitFor("push unbind", () -> !server.records("pushUnbind").isEmpty());
        assertEquals("role-7", server.records("pushUnbind").get(0).get("gameRoleId"));
    }

    /**
     * An upload stores the exact file bytes as the object under the given key and reports the key
     * as its success value. It also records a resource whose URL ends with that key. A path with
     * no file fails, and no object is created.
     */
    @Test
    public void uploadImageStoresTheObjectAndRegistersIt() throws IOException {
        initGame();
        mixLogin();
        File image = png(new File(game.getFilesDir(), "up/avatar.png"));
        Result<String> result = new Result<>();
        YSMixSDK.getInstance().uploadImage("avatars/avatar.png", image.getAbsolutePath(), result);
        waitFor("upload", result::done);
        assertEquals(null, result.failure);
        assertEquals("avatars/avatar.png", result.value);
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.ossObject("avatars/avatar.png"));
        // The first resource record belongs to the upload above; its URL is checked only by its
        // suffix.
        String resourceUrl = server.records("resource").get(0).get("resourceUrl");
        assertTrue(resourceUrl, resourceUrl.endsWith("/avatars/avatar.png"));

        // A file that is not there is refused before any transfer.
        Result<String> missing = new Result<>();
        // Appending .gone gives a path that png never wrote, so the SDK finds no file to send.
        YSMixSDK.getInstance().uploadImage("avatars/none.png", image.getAbsolutePath() + ".gone", missing);
        waitFor("refusal", missing::done);
        assertNotNull(missing.failure);
        assertNull(server.ossObject("avatars/none.png"));
    }

    /**
     * Downloads an uploaded object into a folder, then caps that folder by count, keeping the
     * newest files by modification time.
     */
    @Test
    public void downloadImageFetchesTheObjectAndTheFolderIsCapped() throws IOException {
        initGame();
        mixLogin();
        File image = png(new File(game.getFilesDir(), "up/map.png"));
        Result<String> upload = new Result<>();
        YSMixSDK.getInstance().uploadImage("maps/map.png", image.getAbsolutePath(), upload);
        waitFor("upload", upload::done);

        // The same folder is capped later, so the downloaded map.png counts toward the cap.
        File dir = new File(game.getFilesDir(), "images");
        Result<String> download = new Result<>();
        YSMixSDK.getInstance().downloadImage("maps/map.png", dir.getAbsolutePath(), download);
        waitFor("download", download::done);
        // The success value is the local path: the folder plus the last segment of the key, so
        // maps/map.png becomes images/map.png.
        assertEquals(new File(dir, "map.png").getAbsolutePath(), download.value);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(download.value).toPath()));

        Result<String> missing = new Result<>();
        YSMixSDK.getInstance().downloadImage("maps/none.png", dir.getAbsolutePath(), missing);
        waitFor("missing object", missing::done);
        // A missing object fails with the status text 404 as the message.
        assertEquals("404", missing.failure);

        // The cap keeps the newest files.
        for (int i = 0; i < 3; i++) {
            // Three older files whose modification times are 1,000,000, 2,000,000 and 3,000,000 ms
            // after the epoch. All are older than map.png, which was just written.
            File f = png(new File(dir, "old" + i + ".png"));
            assertTrue(f.setLastModified(1_000_000L * (i + 1)));
        }
        // With four files and a cap of 2, the two newest survive. These are map.png, written now,
        // and old2.png at 3,000,000 ms; old1 and old0 are deleted.
        YSMixSDK.getInstance().setImageMaxCount(2, dir.getAbsolutePath());
        assertTrue(new File(dir, "map.png").exists());
        assertTrue(new File(dir, "old2.png").exists());
        assertFalse(new File(dir, "old1.png").exists());
        assertFalse(new File(dir, "old0.png").exists());
    }

    /**
     * downloadApk starts an ACTION_VIEW for the URL, and an empty URL starts nothing.
     */
    @Test
    public void downloadApkOpensTheBrowser() {
        initGame();
        YSMixSDK.getInstance().downloadApk("https://example.com/game.apk");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game.apk", view.getDataString());
        YSMixSDK.getInstance().downloadApk("");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * marketComments returns true and starts an in-app rating request. With no Play Store under
     * Robolectric, the request fails, so the test waits for the logged error code -1.
     */
    @Test
    public void marketCommentsAsksPlayForAReview() {
        initGame();
        assertTrue(YSMixSDK.getInstance().marketComments());
        // The real review library finds no Play Store here and fails the request; the code logs it.
        waitFor("review answer", () -> ShadowLog.getLogsForTag("belvaza_impl").stream()
                .anyMatch(l -> l.msg.startsWith("ReviewInfo request error: -1")));
    }

    /**
     * Scheduling needs the exact-alarm grant. With it, an alarm targets YSMixAlarmReceiver, and
     * firing that alarm posts the latest title for the id. A zero delay posts at once, cancelling
     * removes a pending alarm, and onResume clears what was posted.
     */
    @Test
    public void scheduledNotificationWaitsForTheExactAlarmGrantAndFires() throws Exception {
        initGame();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Init has already created the channel that these scheduled notifications use.
        assertNotNull(manager.getNotificationChannel("ysmix_notification"));

        // Without the exact-alarm grant nothing is scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // When exact alarms are not allowed, no alarm is scheduled at all, not even an inexact
        // one.
        YSMixSDK.getInstance().scheduleNotification(7, "Energy", "Your energy is full", 60_000);
        assertNull(alarms.getNextScheduledAlarm());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        YSMixSDK.getInstance().scheduleNotification(7, "Energy", "Your energy is full", 60_000);
        // Scheduling the id again carries its new title.
        YSMixSDK.getInstance().scheduleNotification(7, "Energy full", "Your energy is full", 60_000);
        // peek leaves the alarm queued. One alarm is expected for id 7 because the second call
        // replaced the first.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent is a broadcast to YSMixAlarmReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(YSMixAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        alarms.fireAlarm(alarm);
        // fireAlarm delivers the broadcast, and idling the main looper lets the receiver run
        // before the notification is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Energy full", notifications.getNotification(7).extras.getString("android.title"));

        // A delay of 0 posts immediately instead of setting an alarm.
        YSMixSDK.getInstance().scheduleNotification(8, "Now", "Shown at once", 0);
        assertNotNull(notifications.getNotification(8));
        YSMixSDK.getInstance().scheduleNotification(9, "Later", "Cancelled", 60_000);
        // Id 7 has already fired, so cancelling id 9 leaves no alarm queued.
        YSMixSDK.getInstance().cancelNotification(9);
        assertNull(alarms.peekNextScheduledAlarm());

        // onResume clears the posted notifications 7 and 8, leaving none.
        YSMixSDK.getInstance().onResume();
        assertEquals(0, notifications.size());
    }

    /**
     * Runs without initGame against the tools notification helper. A zero delay posts at once,
     * with an empty title left unset and an unknown icon falling back to the app icon. A delayed
     * notification becomes WorkManager work tagged with its id, which cancel and cancel-all remove
     * while other tags survive.
     */
    @Test
    public void toolsNotificationsPostNowOrThroughWorkManager() throws Exception {
        // WorkManager comes from the app itself (YSMixApplication is its configuration provider).
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // initChannel creates the com.ys.tools.info channel. Its name comes from the app string
        // notification_channel_name, looked up by name.
        YSToolsNotificationUtils.initChannel(app);
        assertEquals(app.getString(app.getResources().getIdentifier("notification_channel_name", "string", app.getPackageName())),
                manager.getNotificationChannel("com.ys.tools.info").getName().toString());

        // A delay of 0 posts id 5 at once; push_small is the name of the small icon resource.
        YSToolsNotificationUtils.scheduleNotification(app, 5, "Gift", "Claim it", 0, "push_small");
        assertEquals("Gift", shadowOf(manager).getNotification(5).extras.getString(Notification.EXTRA_TITLE));
        // An empty title shows none, not the one before.
        YSToolsNotificationUtils.scheduleNotification(app, 8, "", "No title", 0, "push_small");
        // An empty title leaves EXTRA_TITLE null instead of carrying over Gift from id 5.
        assertNull(shadowOf(manager).getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        // An icon name that is not found falls back to the app icon.
        YSToolsNotificationUtils.scheduleNotification(app, 7, "Icon", "App icon", 0, "no_such_icon");
        // Guards the fallback check: if the app had no icon, 0 would also match a failed lookup
        // and the next assertion would prove nothing.
        assertNotEquals(0, app.getApplicationInfo().icon);
        assertEquals(app.getApplicationInfo().icon, shadowOf(manager).getNotification(7).getSmallIcon().getResId());

        // From API 31 a delayed one is work tagged with its id.
        YSToolsNotificationUtils.scheduleNotification(app, 6, "Later", "In a minute", 60_000, "push_small");
        // The work is tagged with the id as a string, so state(app, "16") finds it.
        YSToolsNotificationUtils.scheduleNotification(app, 16, "Never", "Cancelled", 60_000, "push_small");
        YSToolsNotificationUtils.cancelNotification(app, 16);
        waitFor("cancelled work", () -> state(app, "16") == WorkInfo.State.CANCELLED);
        // Id 6 stays enqueued with its 60 s delay until cancelAllNotification cancels it below.
        waitFor("queued work", () -> state(app, "6") == WorkInfo.State.ENQUEUED);
        // Its worker runs once the delay has passed: WorkManager compares it against the wall clock and
        // times it on the main looper, so real time passes and the looper runs as long.
        YSToolsNotificationUtils.scheduleNotification(app, 51, "Energy", "Energy refilled", 1500, "push_small");
        // Real time passes beyond the 1500 ms delay, and the looper is then idled by the same 1600
        // ms, so that both the wall clock and the main-looper timer have passed the delay.
        Thread.sleep(1600);
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        waitFor("delayed work", () -> state(app, "51") == WorkInfo.State.SUCCEEDED);
        Notification posted = shadowOf(manager).getNotification(51);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy refilled", posted.extras.getString(Notification.EXTRA_TEXT));
        // The game's own work outlives the SDK's cancel-all.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(GameWork.class)
                .setInitialDelay(1, TimeUnit.HOURS).addTag("game").build());
        // cancelAllNotification clears the posted notifications and cancels the SDK's id-tagged
        // work, but the work tagged game stays enqueued.
        YSToolsNotificationUtils.cancelAllNotification(app);
        assertEquals(0, shadowOf(manager).size());
        waitFor("all work cancelled", () -> state(app, "6") == WorkInfo.State.CANCELLED);
        assertEquals(WorkInfo.State.ENQUEUED, state(app, "game"));
    }

    /**
     * A worker enqueued as the game's own work; with its one-hour delay, it stays enqueued for the
     * rest of the test.
     */
    public static class GameWork extends Worker {
        public GameWork(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    /**
     * Returns the state of the first work that carries the tag, or null when none does. The
     * blocking get is wrapped so that any failure becomes an AssertionError.
     */
    static WorkInfo.State state(Context context, String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * With 1 as the first argument, the follow call starts a view intent for the Facebook page
     * built from the page name page; the Instagram URL is not what opens.
     */
    @Test
    public void socialMediaFollowOpensTheNamedPage() {
        initGame();
        YSMixSDK.getInstance().socialMediaFollow(1, "facebook", "page", "https://instagram.com/game", "game", "line");
        Intent follow = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https://www.facebook.com/page", follow.getDataString());
    }

    /**
     * With no channel layer, these calls have no visible effect. Nothing completes, no activity
     * starts and no mediaBind request is recorded, and night push reads false after being set
     * true.
     */
    @Test
    public void callsWithoutAChannelLayerReachNothing() {
        initGame();
        List<String> completed = new ArrayList<>();
        YSMixSDK.getInstance().shareByPlatform(new YSMixShareParams(), "discord", completed::add);
        YSMixSDK.getInstance().getThirdPlatformInfo("{}", new YSMixThirdPlatformInfoCallback() {
        });
        YSMixSDK.getInstance().addPushTags(new String[]{"vip"});
        YSMixSDK.getInstance().removePushTags(new String[]{"vip"});
        YSMixSDK.getInstance().startPush();
        YSMixSDK.getInstance().stopPush();
        YSMixSDK.getInstance().setNightPushEnabled(true);
        YSMixSDK.getInstance().registerPushMessageCallback(new YSMixPushMessageCallback() {
        });
        assertFalse(YSMixSDK.getInstance().getNightPushEnabled());
        // Idling the main looper first lets any posted callback run, so an empty completed list
        // means none was sent.
        ShadowLooper.idleMainLooper();
        assertTrue(completed.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(server.records("mediaBind").isEmpty());
    }
}
