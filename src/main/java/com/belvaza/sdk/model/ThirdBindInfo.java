/*
 * Parcelable pair of a platform type and a nick name, filled by Gson or rebuilt from a Parcel for
 * the list inside BelvaZaUserInfoDetail.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One third-party account bound to the user: platformType ("google", "facebook") and its nick
 * name. Parcelable because it travels inside BelvaZaUserInfoDetail.
 */
public class ThirdBindInfo implements Parcelable {
    /**
     * Either field may be null if the reply omits it; writeString and readString carry a null
     * through the Parcel.
     */
    private String platformType;
    private String nickName;

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public ThirdBindInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads platformType and then nickName, matching writeToParcel; a field added to one method
     * and not the other shifts the read.
     */
    protected ThirdBindInfo(Parcel in) {
        platformType = in.readString();
        nickName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformType);
        dest.writeString(nickName);
    }

    /**
     * BelvaZaUserInfoDetail passes this creator to createTypedArrayList, so every element of that
     * list is built here.
     */
    public static final Creator<ThirdBindInfo> CREATOR = new Creator<ThirdBindInfo>() {
        @Override
        public ThirdBindInfo createFromParcel(Parcel in) {
            return new ThirdBindInfo(in);
        }

        @Override
        public ThirdBindInfo[] newArray(int size) {
            return new ThirdBindInfo[size];
        }
    };
}
