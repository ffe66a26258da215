package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of every login request: {errorCode, errorMsg, success, data:UserInfo}. errorCode "0" means
 * the login passed; 51112 means the account must be rebound. Parcelable, so screens pass it in
 * their Bundles; writeToParcel and the Parcel constructor keep the same field order.
 */
public class BelvaZaLoginResult extends RequestResult<UserInfo> implements Parcelable {

    public BelvaZaLoginResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BelvaZaLoginResult(Parcel in) {
        setErrorCode(in.readString());
        setErrorMsg(in.readString());
        setSuccess(in.readByte() != 0);
        setData(in.readParcelable(UserInfo.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getErrorCode());
        dest.writeString(getErrorMsg());
        dest.writeByte((byte) (isSuccess() ? 1 : 0));
        dest.writeParcelable(getData(), flags);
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
