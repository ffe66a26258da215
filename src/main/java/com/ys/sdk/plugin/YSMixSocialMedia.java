package com.ys.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixISocialMedia;

/**
 * Forwards a follow request to the channel's social media plugin (manifest meta-data
 * YS_MIX_SOCIAL_MEDIA_IMPL), created on the first call; without one the follow target named by
 * mediaName (facebook, instagram, twitter or line) is opened in the browser.
 */
public class YSMixSocialMedia {
    private static YSMixISocialMedia socialMediaPlugin;

    public static void socialMediaFollow(Activity activity, int media, String mediaName, String facebookJID, String instagramURL, String twitterName, String lineID) {
        if (socialMediaPlugin == null) {
            socialMediaPlugin = (YSMixISocialMedia) YSMixPluginFactory.newPlugin(activity, "YS_MIX_SOCIAL_MEDIA_IMPL");
        }
        if (socialMediaPlugin == null) {
            String name = mediaName == null ? "" : mediaName.toLowerCase();
            String url = name.contains("facebook") ? "https://www.facebook.com/" + facebookJID
                    : name.contains("instagram") ? instagramURL
                    : name.contains("twitter") ? "https://twitter.com/" + twitterName
                    : name.contains("line") ? "https://line.me/R/ti/p/" + lineID : null;
            Log.d("Mix", "socialMediaFollow: " + url);
            if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return;
        }
        socialMediaPlugin.socialMediaFollow(activity, media, mediaName, facebookJID, instagramURL, twitterName, lineID);
    }
}
