/*
 * Takes the title, content and id extras from the alarm's intent, logs the id and passes all three
 * to NotificationHelper.showNotification. An intent without the id extra is shown with id 0.
 */
package com.ys.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires for the alarms set by NotificationHelper.scheduleNotification and shows the notification
 * they carry.
 */
public class YSMixAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(NotificationHelper.TITLE_KEY);
        String content = intent.getStringExtra(NotificationHelper.CONTENT_KEY);
        int id = intent.getIntExtra(NotificationHelper.CONTENT_ID_KEY, 0);
        LogUtil.log("alarm notification: " + id);
        NotificationHelper.showNotification(context, title, content, id);
    }
}
