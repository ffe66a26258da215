/*
 * Bean for the user-info payload: contact details, guest status, bound third-party accounts and
 * recharge totals, which can cross screens inside a Parcel. Gson fills it through the no-argument
 * constructor. Android rebuilds it through CREATOR, which calls the Parcel constructor.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The data part of the user-info reply. Parcelable, so the bind screen can get it in its Bundle;
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class BelvaZaUserInfoDetail implements Parcelable {
    private String email;
    private String phone;
    /**
     * A String here, unlike the int area code that AccountInfo stores.
     */
    private String regionNo;
    private String nickName;
    private boolean guest;
    /**
     * May be null when the reply has none. writeTypedList writes a null list as a marker and
     * createTypedArrayList turns it back into null, so readers must check for null.
     */
    private List<ThirdBindInfo> thirdBindInfo;
    private String totalRecharge;//累计充值
    private String totalRechargeCode;//充值档位

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public List<ThirdBindInfo> getThirdBindInfo() {
        return thirdBindInfo;
    }

    public void setThirdBindInfo(List<ThirdBindInfo> thirdBindInfo) {
        this.thirdBindInfo = thirdBindInfo;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getTotalRechargeCode() {
        return totalRechargeCode;
    }

    public void setTotalRechargeCode(String totalRechargeCode) {
        this.totalRechargeCode = totalRechargeCode;
    }

    public BelvaZaUserInfoDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel field for field. Adding a field to only one of the two
     * methods shifts every later read and corrupts the rebuilt object.
     */
    protected BelvaZaUserInfoDetail(Parcel in) {
        email = in.readString();
        phone = in.readString();
        regionNo = in.readString();
        nickName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        guest = in.readByte() != 0;
        // Each element is rebuilt with ThirdBindInfo.CREATOR, so that class's own read and write
        // order must match as well.
        thirdBindInfo = in.createTypedArrayList(ThirdBindInfo.CREATOR);
        totalRecharge = in.readString();
        totalRechargeCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(regionNo);
        dest.writeString(nickName);
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeTypedList(thirdBindInfo);
        dest.writeString(totalRecharge);
        dest.writeString(totalRechargeCode);
    }

    public static final Creator<BelvaZaUserInfoDetail> CREATOR = new Creator<BelvaZaUserInfoDetail>() {
        @Override
        public BelvaZaUserInfoDetail createFromParcel(Parcel in) {
            return new BelvaZaUserInfoDetail(in);
        }

        @Override
        public BelvaZaUserInfoDetail[] newArray(int size) {
            return new BelvaZaUserInfoDetail[size];
        }
    };
}
