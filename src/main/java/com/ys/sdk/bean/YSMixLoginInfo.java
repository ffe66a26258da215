/*
 * Parcelable login holder. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. A new field must go at the same position in both methods, or every
 * later field is read shifted and gets the wrong value.
 */
package com.ys.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login data of the aggregate server (token and the enableLogin / enablePay / inviteLimit flags),
 * completed on the client with appid, channelId and the optional third-party login fields before
 * it reaches the game. Parcelable because it travels to YSMixActivity in a Bundle.
 */
public class YSMixLoginInfo implements Parcelable {
    /**
     * token and the three flags have getters only, so they are set by parsing the server reply or
     * by reading a Parcel. The other four fields also have setters for the client-side completion.
     */
    private String token;
    private boolean enableLogin;
    private boolean enablePay;
    private boolean inviteLimit;
    private String appid;
    private int channelId;
    private String channelUdid;
    private String channelLoginType;

    /**
     * No-argument constructor, used when the pass/user/login reply is parsed into YSMixLoginResult
     * and when the object is built by hand.
     */
    public YSMixLoginInfo() {
    }

    protected YSMixLoginInfo(Parcel in) {
        token = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        enableLogin = in.readByte() != 0;
        enablePay = in.readByte() != 0;
        inviteLimit = in.readByte() != 0;
        appid = in.readString();
        channelId = in.readInt();
        channelUdid = in.readString();
        channelLoginType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeByte((byte) (enableLogin ? 1 : 0));
        dest.writeByte((byte) (enablePay ? 1 : 0));
        dest.writeByte((byte) (inviteLimit ? 1 : 0));
        dest.writeString(appid);
        dest.writeInt(channelId);
        dest.writeString(channelUdid);
        dest.writeString(channelLoginType);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<YSMixLoginInfo> CREATOR = new Creator<YSMixLoginInfo>() {
        @Override
        public YSMixLoginInfo createFromParcel(Parcel in) {
            return new YSMixLoginInfo(in);
        }

        @Override
        public YSMixLoginInfo[] newArray(int size) {
            return new YSMixLoginInfo[size];
        }
    };

    public String getToken() {
        return token;
    }

    public boolean isEnableLogin() {
        return enableLogin;
    }

    public boolean isEnablePay() {
        return enablePay;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelUdid() {
        return channelUdid;
    }

    public void setChannelUdid(String channelUdid) {
        this.channelUdid = channelUdid;
    }

    public String getChannelLoginType() {
        return channelLoginType;
    }

    public void setChannelLoginType(String channelLoginType) {
        this.channelLoginType = channelLoginType;
    }
}
