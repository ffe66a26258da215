/*
 * Posts local notifications that open the app's launcher activity, either at once or after a
 * delay. initChannel creates the channel that builders reference through channelId on Android O
 * and later, and it also caches the NotificationManager. scheduleNotification posts immediately
 * for a delay of zero or less. For a positive delay it enqueues a NotificationWork job tagged with
 * the id on Android S and later, and otherwise sets an exact alarm for YSToolsAlarmReceiver
 * carrying the ysmix extras. Static fields hold the managers and one Builder shared by every call.
 */
package com.ys.util.impl;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class YSToolsNotificationUtils {

	private static NotificationManager manager;
	/**
	 * A single builder serves every notification, so values set by one call stay on it unless a
	 * later call overwrites them.
	 */
	private static NotificationCompat.Builder builder;
	private static PendingIntent resultPendingIntent;

	/**
	 * Extra keys for the alarm path only; the WorkManager path uses the plain keys "title",
	 * "content", "iconName" and "id".
	 */
	public static final String TITLE = "ysmix_title";
	public static final String CONTENT = "ysmix_content";
	public static final String ICON_NAME = "ysmix_icon_name";
	public static final String CONTENT_ID = "ysmix_content_id";

	private static int smallIcon;

	private static String channelId = "com.ys.tools.info";

	private static AlarmManager alarmManager;


	/**
	 * 创建通知
	 * */
	public static void creteNotification(Context context, String title, String content,
										 int id, String iconName) {
		// A tap starts the launcher activity in a new task, resetting that task when needed.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, getLauncher(context));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// The id is both the request code and the notification id, so posting the same id again
		// replaces the earlier notification.
		resultPendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = getBuilder(context, iconName)
				.setContentIntent(resultPendingIntent).setContentText(content)
				.setDefaults(NotificationCompat.DEFAULT_SOUND);

		// An empty or null title clears any title left on the shared builder by an earlier call.
		if (!TextUtils.isEmpty(title)) {
			builder.setContentTitle(title);


		} else builder.setContentTitle(null);

		getManager(context).notify(id, builder.build());
	}


	private static NotificationCompat.Builder getBuilder(Context context, String iconName) {

		// getIdentifier returns 0 for an unknown drawable name, and that case falls back to the
		// app's own icon.
		int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
		if (id == 0) {
			id = context.getApplicationInfo().icon;
		}

		smallIcon = id;

		// The builder is created once and reused across calls; the small icon and the time are set
		// again on every call.
		if (builder == null){
			builder = new NotificationCompat.Builder(context,channelId)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setSmallIcon(smallIcon);
		}

		builder.setSmallIcon(smallIcon).setWhen(System.currentTimeMillis());

		return builder;
	}

	private static Class<?> getLauncher(Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> info=context.getPackageManager().queryIntentActivities(intent,0);
		// next() throws NoSuchElementException when the package lists no launcher activity.
		ResolveInfo ri=info.iterator().next();
		if(ri!=null){
			String pn = ri.activityInfo.name;
			try {
				// The activity is resolved by class name; if loading fails, null is returned.
				return Class.forName(pn);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e("YSToolsNotificationUtil","查找启动页异常：" + e.getMessage());
				return null;
			}
		}
		return null;
	}

	private static NotificationManager getManager(Context context) {
		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}

	public static void cancelAllNotification(Context context) {
		// getManager caches the service, so the second call returns the same instance.
		if (getManager(context) != null) {
			getManager(context).cancelAll();
		}
		// WorkManager tags each request with its worker's class name, so only notification work is
		// cancelled.
		WorkManager.getInstance(context).cancelAllWorkByTag(NotificationWork.class.getName());
	}

	public static void cancelNotification(Context context, int id) {
		// An equal intent with the same request code matches the PendingIntent built by the alarm
		// path. The id tag matches the work request, so both delayed paths are cancelled; an
		// already shown notification stays.
		Intent intent = new Intent(context, YSToolsAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		WorkManager.getInstance(context).cancelAllWorkByTag(id + "");

	}

	/**
	 * 初始化
	 * 
	 * **/
	public static void initChannel(Context context) {
		// The manager is set before the version check, so it is cached on pre-O devices too.
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return ;
		}

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();

		// If the app has no string named notification_channel_name, the id is 0 and getString
		// throws.
		int rawId = context.getResources().getIdentifier("notification_channel_name", "string", context.getPackageName());

		CharSequence name = context.getString(rawId);

		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		NotificationChannel channel = new NotificationChannel(channelId, name, importance);
		channel.setSound(soundUri, attributes);

		manager.createNotificationChannel(channel);
	}

	/**
	 *
	 * @param context 上下文
	 * @param delay   延时，单位：毫秒
	 */
	public static void scheduleNotification(Context context, int id,
											String title, String content, long delay, String iconName) {

		// The delay is in milliseconds; zero or a negative value posts at once.
		if (delay <= 0){
			creteNotification(context, title, content, id, iconName);
		}else {
			// From Android S onward, delayed posts go through WorkManager, and the id tag lets
			// cancelNotification remove them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
				Data data = new Data.Builder()
						.putString("title", title)
						.putString("content", content)
						.putString("iconName", iconName)
						.putInt("id", id)
						.build();

				OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWork.class)
						.setInitialDelay(delay, TimeUnit.MILLISECONDS)
						.setInputData(data)
						.addTag(id + "")
						.build();

				WorkManager.getInstance(context).enqueue(workRequest);
			}else {
				// Cached after the first alarm-path call.
				if (alarmManager == null){
					alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				}
				Intent notificationIntent = new Intent(context, YSToolsAlarmReceiver.class);
				notificationIntent.putExtra(TITLE, title);
				notificationIntent.putExtra(CONTENT, content);
				notificationIntent.putExtra(ICON_NAME, iconName);
				notificationIntent.putExtra(CONTENT_ID, id);

				// The same id yields the same PendingIntent, so scheduling it again replaces the
				// earlier alarm, and FLAG_UPDATE_CURRENT gives it the new extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

				// 计算延时时间
				long futureInMillis = System.currentTimeMillis() + delay;
				// RTC_WAKEUP uses wall-clock time, so a delay of 60000 at time T fires at T+60000,
				// even while the device idles.
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
			}
		}

	}

}
