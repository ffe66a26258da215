/*
 * Runs as a deferred WorkManager job. It reads title, content, iconName and id from its input
 * data, posts them through YSToolsNotificationUtils, and reports success.
 */
package com.ys.util.impl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotificationWork extends Worker {
    public NotificationWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String title = getInputData().getString("title");
        String content = getInputData().getString("content");
        String iconName = getInputData().getString("iconName");
        // The id falls back to 0 when absent; these keys must match the ones scheduleNotification
        // puts into the Data.
        int id = getInputData().getInt("id", 0);
        log("title: " + title + "  content: " + content + "   id: " + id);

        YSToolsNotificationUtils.creteNotification(getApplicationContext(), title, content,id, iconName);

        return Result.success();
    }

    public void log(String s) {
        Log.e("NotificationWork", s);
    }
}
