/*
 * Tracks activities in one static stack that callers fill with pushActivity. The finish methods
 * remove entries from the stack and finish each activity that is not already finishing.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理Activity栈
 */
public class ActivityStack {
    private static Stack<Activity> activities = new Stack<Activity>();

    public static void init(Context context) {
    }

    /**
     * 关闭Activity
     */
    public static void finishActivity(final Activity activity) {
        if (activity != null) {
            // Removes before finishing, so a later finishAll or finishTopActivity does not see
            // this activity again.
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭栈顶Activity
     */
    public static void finishTopActivity() {
        if (!activities.empty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }


    /**
     * 添加activity到缓存
     */
    public static void pushActivity(final Activity activity) {
        activities.push(activity);
    }

    /**
     * 获取栈顶的Activity
     */
    public static Activity getTopActivity() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty.
        return activities.lastElement();
    }

    /**
     * 关闭该类的所有Activity
     */
    public static void finishActivitiesOf(final Class<?> cls) {
        // 遍历副本，finishActivity会从栈中移除
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // The class must match exactly; subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            if (null != activity) {
                activity.finish();
            }
        }
        // The loop only calls finish and does not change the stack, so the clear after it empties
        // the stack safely.
        activities.clear();
    }
}
