/*
 * Opens the AIHelp support panel for the host app. showHelp reads the entrance id from a string
 * resource of the host app, sends the user's profile to AIHelpSupport, and then shows the panel
 * with that entrance id. Callers reach one lazily created instance through getInstance.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.belvaza.sdk.model.AIHelpUserInfo;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

public class AIHelpUtils {

    private String logTag = "AIHelpUtils";
    private static AIHelpUtils instance = null;

    private AIHelpUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AIHelpUtils getInstance() {
        if (instance == null) {
            instance = new AIHelpUtils();
        }
        return instance;
    }

    public void showHelp(Context context, AIHelpUserInfo userInfo) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the host app defines no string with this name. In that case
        // the panel is not shown and the user info is not updated either.
        int resId = resources.getIdentifier("ysmix_aihelp_entrance_id", "string", context.getPackageName());
        if (resId == 0) {
            Log.e(logTag, "please check aihelp entrance id");
            return;
        }
        // The profile goes to AIHelpSupport before show is called, so the panel opens with this
        // user's data.
        this.updateUserInfo(userInfo);
        String entranceId = resources.getString(resId);
        logDebug("entrance id: " + entranceId);
        AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(entranceId).build());
    }

    private void updateUserInfo(AIHelpUserInfo userInfo) {
        if (userInfo == null) {
            // A null userInfo is passed on as null instead of being turned into an empty
            // UserConfig.
            AIHelpSupport.updateUserInfo(null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        String tags = "";
        // Tags are joined with commas and the trailing comma is then cut off, so ["vip","new"]
        // becomes "vip,new". A null or empty list leaves tags as "".
        if (userInfo.getTags() != null && userInfo.getTags().size() > 0) {
            for (String t : userInfo.getTags()) {
                sb.append(t).append(",");
            }
            tags = sb.substring(0, sb.length() - 1);
        }
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userInfo.getUserId())
                .setUserName(userInfo.getUserName())
                .setUserTags(tags)
                .setCustomData(userInfo.getCustomData()).build();

        AIHelpSupport.updateUserInfo(userConfig);
    }

    private void logDebug(String msg) {
        Log.d(logTag, msg);
    }

    public void release() {

    }
}
