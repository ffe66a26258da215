/*
 * Interface for opening a follow page on one social network, chosen by media, from an Activity.
 */
package com.ys.sdk.baseinterface;

import android.app.Activity;

/**
 * The channel's social media plugin.
 */
public interface YSMixISocialMedia {
    void socialMediaFollow(Activity activity, int media, String mediaName, String facebookJID, String instagramURL, String twitterName, String lineID);
}
