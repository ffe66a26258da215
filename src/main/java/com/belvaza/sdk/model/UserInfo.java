/*
 * Holds one account's profile and status data (id, contact details, token, real-name and age
 * checks, birth prompt settings, logoff application) as a bean that Android can pass between
 * components in a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. A new field must be
 * written and read at the same position in both methods; otherwise every later field reads the
 * wrong bytes.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个用户信息
 */
public class UserInfo implements Parcelable {
    /**
     * Boxed Long so a missing id can be null; the parcel code marks its presence with a leading
     * byte instead of writing a long.
     */
    private Long userId;//用户Id
    private String phone; //手机号
    private String nickName;//昵称
    private String headUrl;//头像
    private String gender;//性别
    private String token;
    private boolean realNameValid;//实名认证结果
    private boolean inviteLimit;//邀请码输入锁
    private String realNameValidResult;// 实名认证结果原因
    private boolean adult;//是否成年
    private boolean guest;//是否是游客
    private String indulgeLimitStatus;// 防沉迷提示语对应的状态值

    /**
     * Primitive int, so it reads 0 when never set; it is carried through the parcel as a plain
     * int.
     */
    private int realNameUpdateLimit;//可修改的次数

    /**
     * Nested Parcelable; it is written with writeParcelable and read back with readParcelable, so
     * a null value is carried through as null.
     */
    private LogoffApply logoffApply;//注销申请

    public boolean isSecurityValid() {
        return securityValid;
    }

    public void setSecurityValid(boolean securityValid) {
        this.securityValid = securityValid;
    }

    /**
     * Declared after its accessors, which changes nothing in Java; in the parcel it sits directly
     * after logoffApply.
     */
    private boolean securityValid; //密保是否已经认证 true已认证, false未认证

    public String getRegionNo() {
        return regionNo;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    private String regionNo; // 手机和邮箱认证使用的Regionno

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email; //邮箱

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    /**
     * Primitive long, 0 when never set; it is written and read as a raw long with no presence
     * marker.
     */
    private long birth;

    public boolean isBirthRequiredFlag() {
        return birthRequiredFlag;
    }

    public void setBirthRequiredFlag(boolean birthRequiredFlag) {
        this.birthRequiredFlag = birthRequiredFlag;
    }

    private boolean birthRequiredFlag;

    public String getBirthPopType() {
        // Returns "" instead of null so callers can compare it directly; PayHelper.checkAgeGate
        // calls equals("beforeOrder") on it without a null check.
        return birthPopType == null ? "" : birthPopType;
    }

    public void setBirthPopType(String birthPopType) {
        this.birthPopType = birthPopType;
    }

    private String birthPopType;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    private String loginType; //登录方式

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public void setInviteLimit(boolean inviteLimit) {
        this.inviteLimit = inviteLimit;
    }

    public boolean isRealNameValid() {
        return realNameValid;
    }

    public void setRealNameValid(boolean realNameValid) {
        this.realNameValid = realNameValid;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getRealNameUpdateLimit() {
        return realNameUpdateLimit;
    }

    public void setRealNameUpdateLimit(int realNameUpdateLimit) {
        this.realNameUpdateLimit = realNameUpdateLimit;
    }

    public String getIndulgeLimitStatus() {
        return indulgeLimitStatus;
    }

    public void setIndulgeLimitStatus(String indulgeLimitStatus) {
        this.indulgeLimitStatus = indulgeLimitStatus;
    }

    public LogoffApply getLogoffApply() {
        return logoffApply;
    }

    public void setLogoffApply(LogoffApply logoffApply) {
        this.logoffApply = logoffApply;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes, so the two methods must be changed together.
     */
    protected UserInfo(Parcel in) {
        // A 0 marker means the writer had a null id and wrote no long after it; any other marker
        // means a long follows.
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        phone = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        gender = in.readString();
        token = in.readString();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        realNameValid = in.readByte() != 0;
        inviteLimit = in.readByte() != 0;
        realNameValidResult = in.readString();
        adult = in.readByte() != 0;
        guest = in.readByte() != 0;
        indulgeLimitStatus = in.readString();
        realNameUpdateLimit = in.readInt();
        // LogoffApply's class loader is passed so the nested object's class can be found when it
        // is rebuilt.
        logoffApply = in.readParcelable(LogoffApply.class.getClassLoader());
        securityValid = in.readByte() != 0;
        email = in.readString();
        birth = in.readLong();
        birthRequiredFlag = in.readByte() != 0;
        birthPopType = in.readString();
        regionNo = in.readString();
        loginType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: userId 42 writes byte 1 and then long 42, while null writes only byte 0, which
        // matches the constructor's check.
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userId);
        }
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(gender);
        dest.writeString(token);
        dest.writeByte((byte) (realNameValid ? 1 : 0));
        dest.writeByte((byte) (inviteLimit ? 1 : 0));
        dest.writeString(realNameValidResult);
        dest.writeByte((byte) (adult ? 1 : 0));
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeString(indulgeLimitStatus);
        dest.writeInt(realNameUpdateLimit);
        // The caller's flags are passed through unchanged to the nested object.
        dest.writeParcelable(logoffApply, flags);
        dest.writeByte((byte) (securityValid ? 1 : 0));
        dest.writeString(email);
        dest.writeLong(birth);
        dest.writeByte((byte) (birthRequiredFlag ? 1 : 0));
        dest.writeString(birthPopType);
        dest.writeString(regionNo);
        dest.writeString(loginType);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild UserInfo objects; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
