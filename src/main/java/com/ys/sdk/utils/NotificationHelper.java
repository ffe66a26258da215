/*
 * Shows and schedules local notifications through static helpers that share one manager, one
 * reusable builder and one alarm manager, each obtained from the application context on first use.
 * createChannel registers the silent channel that the builder posts to on Android 8.0 and later.
 * showNotification fills the shared builder with a launch intent and text, then posts it under the
 * given id. scheduleNotification either shows the notification at once or sets an exact alarm that
 * delivers title, content and id to YSMixAlarmReceiver as extras, and cancelScheduledNotification
 * removes such an alarm by id.
 */
package com.ys.sdk.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ys.sdk.YSMixApplication;

public class NotificationHelper {
    /**
     * Extra keys set on the alarm intent in scheduleNotification; the id extra is stored as an
     * int.
     */
    public static final String CONTENT_KEY = "ysmix_content";
    public static final String CONTENT_ID_KEY = "ysmix_content_id";
    public static final String TITLE_KEY = "ysmix_title";
    private static NotificationCompat.Builder builder;
    private static PendingIntent pi;
    private static NotificationManager manager;
    /**
     * The same channel id is used by createChannel and getBuilder, so changing it in one place
     * requires changing it in the other.
     */
    private static String TONG_ZHI_PD = "ysmix_notification";
    private static int smallId = 0;
    private static AlarmManager alarmManager;

    private static NotificationManager getManager() {
        if (manager == null)
            manager = (NotificationManager) YSMixApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    /**
     * Also initializes alarmManager, which scheduleNotification uses after this check, so the
     * check has to run first.
     */
    private static boolean canScheduleExactAlarms() {
        if (alarmManager == null)
            alarmManager = (AlarmManager) YSMixApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        boolean canSchedule = true;
        // Before Android 12, exact alarms need no special grant, so the result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            canSchedule = alarmManager.canScheduleExactAlarms();
        }
        if (!canSchedule) {
            Log.e("YSMixSDK", "permixssion: SCHEDULE_EXACT_ALARM unauthorized");
        }
        return canSchedule;
    }


    /**
     * 创建通知渠道  Android O
     *
     * @param context
     */
    public static void createChannel(Context context) {
        //创建通知管理器
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0以上创建渠道  所有notification都需要有渠道（channel）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //参数一：渠道id  参数二：渠道名称 参数三：通知重要程度
            NotificationChannel mChannel = new NotificationChannel(TONG_ZHI_PD, "ysmix_notification", NotificationManager.IMPORTANCE_DEFAULT);
            //关闭声音
            mChannel.setSound(null, null);
            //创建通知渠道
            manager.createNotificationChannel(mChannel);
        }
    }

    /**
     * One builder is created and reused; showNotification sets its time and title on each call.
     */
    private static NotificationCompat.Builder getBuilder(Context context) {
        if (builder == null) {
            smallId = context.getResources().getIdentifier("push_small", "drawable", context.getPackageName());
            if (smallId == 0) {
                smallId = context.getApplicationInfo().icon;
            }
            builder = new NotificationCompat.Builder(context, TONG_ZHI_PD)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)//设置优先级
                    .setWhen(System.currentTimeMillis())//设置显示时间: 显示当前的时分
                    .setAutoCancel(true)//设置自动取消
                    .setSmallIcon(smallId);
        }
        return builder;
    }

    /**
     * 显示通知
     *
     * @param context
     * @param title
     * @param content
     */
    public static void showNotification(Context context, String title, String content, int id) {
        // When the package manager returns no launch intent, a MAIN/LAUNCHER intent limited to
        // this package is used instead.
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (notificationIntent == null) {
            notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setPackage(context.getPackageName());
        }
        // These flags bring the app's existing task to the front instead of stacking a new copy of
        // the launch activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Using the notification id as the request code keeps the PendingIntents of different ids
        // apart.
        pi = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = getBuilder(context).setWhen(System.currentTimeMillis()).setContentIntent(pi).setContentText(content);
        // The builder is shared, so an empty title is cleared explicitly; otherwise the title from
        // an earlier call would stay.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else builder.setContentTitle(null);
        // Posting with an id that is already shown replaces that notification.
        getManager().notify(id, builder.build());

    }

    public static void cancelAll() {
        if (getManager() != null) {
            getManager().cancelAll();
        }
    }

    public static void cancelScheduledNotification(int notificationId) {
        Intent intent = new Intent(YSMixApplication.getContext(), YSMixAlarmReceiver.class);
        // Matches the alarm set in scheduleNotification, because PendingIntent matching compares
        // the request code and the intent's component but ignores extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(YSMixApplication.getContext(),
                notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) YSMixApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static void scheduleNotification(int notificationId, String title, String content, long triggerAtMillis) {
        // A zero or negative delay shows the notification right away, without an alarm.
        if (triggerAtMillis <= 0) {
            showNotification(YSMixApplication.getContext(), title, content, notificationId);
            return;
        }
        // Without the exact-alarm grant, nothing is scheduled and only the log entry is written.
        if (!canScheduleExactAlarms()) return;
        Intent intent = new Intent(YSMixApplication.getContext(), YSMixAlarmReceiver.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra(CONTENT_ID_KEY, notificationId);
        // FLAG_UPDATE_CURRENT makes rescheduling the same id replace the stored title and content
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(YSMixApplication.getContext(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // triggerAtMillis is a delay from now, not a wall-clock time: a value of 60000 fires about
        // one minute after this call.
        long time = System.currentTimeMillis() + triggerAtMillis;
        // RTC_WAKEUP together with setExactAndAllowWhileIdle lets the alarm wake the device and
        // fire even while it is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }


}
