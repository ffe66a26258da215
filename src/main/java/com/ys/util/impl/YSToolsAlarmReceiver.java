package com.ys.util.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Fires for the alarms set by YSToolsNotificationUtils.scheduleNotification below API 31 and
 * posts the notification they carry, as NotificationWork does for the WorkManager path.
 */
public class YSToolsAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(YSToolsNotificationUtils.TITLE);
        String content = intent.getStringExtra(YSToolsNotificationUtils.CONTENT);
        String iconName = intent.getStringExtra(YSToolsNotificationUtils.ICON_NAME);
        int id = intent.getIntExtra(YSToolsNotificationUtils.CONTENT_ID, 0);
        Log.e("YSToolsAlarmReceiver", "title: " + title + "  content: " + content + "   id: " + id);

        YSToolsNotificationUtils.creteNotification(context, title, content, id, iconName);
    }
}
