/*
 * Stand-in for the AIHelp customer-service SDK (net.aihelp), which no registry here serves.
 * It opens no chat: it keeps the entrance and user that the project hands it, so a run can see them.
 */
package net.aihelp.init;

import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;

public class AIHelpSupport {
    private static ApiConfig shownConfig;
    private static UserConfig userConfig;

    public static void show(ApiConfig config) {
        shownConfig = config;
        Log.i("AIHelpSupport", "show entrance " + config.getEntranceId());
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static ApiConfig getShownConfig() {
        return shownConfig;
    }

    public static UserConfig getUserConfig() {
        return userConfig;
    }
}
