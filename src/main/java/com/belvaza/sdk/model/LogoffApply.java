/*
 * Small Parcelable bean for a pending deletion request. Gson can fill it by field name, and
 * Android rebuilds it through CREATOR and the Parcel constructor.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pending account-deletion request inside UserInfo.logoffApply. dealStatus "contacted" means the
 * deletion is under way; logoffRemainTime is the time left in milliseconds.
 */
public class LogoffApply implements Parcelable {
    private String dealStatus;
    /**
     * A long, so a remaining time beyond the int range still fits; an absent value reads 0.
     */
    private long logoffRemainTime;

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public long getLogoffRemainTime() {
        return logoffRemainTime;
    }

    public void setLogoffRemainTime(long logoffRemainTime) {
        this.logoffRemainTime = logoffRemainTime;
    }

    public LogoffApply() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the string and then the long, the same order writeToParcel writes them; swapping
     * either side would make the long read string bytes.
     */
    protected LogoffApply(Parcel in) {
        dealStatus = in.readString();
        logoffRemainTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealStatus);
        dest.writeLong(logoffRemainTime);
    }

    public static final Creator<LogoffApply> CREATOR = new Creator<LogoffApply>() {
        @Override
        public LogoffApply createFromParcel(Parcel in) {
            return new LogoffApply(in);
        }

        @Override
        public LogoffApply[] newArray(int size) {
            return new LogoffApply[size];
        }
    };
}
