package com.ys.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixISocialMedia;

/**
 * Forwards a follow request to the channel's social media plugin (manifest meta-data
 * YS_MIX_SOCIAL_MEDIA_IMPL), created on the first call; without one the call is only logged.
 */
public class YSMixSocialMedia {
    private static YSMixISocialMedia socialMediaPlugin;

    public static void socialMediaFollow(Activity activity, int media, String mediaName, String facebookJID, String instagramURL, String twitterName, String lineID) {
        if (socialMediaPlugin == null) {
            socialMediaPlugin = (YSMixISocialMedia) YSMixPluginFactory.newPlugin(activity, "YS_MIX_SOCIAL_MEDIA_IMPL");
        }
        if (socialMediaPlugin == null) {
            Log.d("Mix", "socialMediaFollow: no social media plugin");
            return;
        }
        socialMediaPlugin.socialMediaFollow(activity, media, mediaName, facebookJID, instagramURL, twitterName, lineID);
    }
}
