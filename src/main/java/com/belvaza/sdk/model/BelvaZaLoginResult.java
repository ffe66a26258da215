package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of every login request: {errorCode, errorMsg, success, data:UserInfo}. errorCode "0" means
 * the login passed; 51112 means the account must be rebound. Parcelable, so screens pass it in
 * their Bundles; writeToParcel and the Parcel constructor keep the same field order.
 */
public class BelvaZaLoginResult implements Parcelable {
    private String errorCode;
    private String errorMsg;
    private boolean success;
    private UserInfo data;

    public BelvaZaLoginResult() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BelvaZaLoginResult(Parcel in) {
        errorCode = in.readString();
        errorMsg = in.readString();
        success = in.readByte() != 0;
        data = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(errorMsg);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeParcelable(data, flags);
    }

    public static final Creator<BelvaZaLoginResult> CREATOR = new Creator<BelvaZaLoginResult>() {
        @Override
        public BelvaZaLoginResult createFromParcel(Parcel in) {
            return new BelvaZaLoginResult(in);
        }

        @Override
        public BelvaZaLoginResult[] newArray(int size) {
            return new BelvaZaLoginResult[size];
        }
    };
}
