/*
 * Carries one account record between the account table and the rest of the SDK. AccountCursor
 * builds it from a row of AccountDatabase, and writeToParcel with CREATOR lets it be passed inside
 * an Intent or Bundle. Only uid, token and phone can change after construction; account, pwd,
 * loginType and time are fixed once built.
 */
package com.lorlenix.sdk.api.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account stored on this device, or the current login: pwd is kept as CryptoUtils.encode made
 * it, loginType is the label of the way it logged in, time when it was saved.
 */
public class UserInfo implements Parcelable {
    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;
    private long time;

    public UserInfo(String uid, String account, String pwd, String token, String loginType, String phone, long time) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the argument order read back in createFromParcel: six strings
        // in constructor order, then the long time. Swapping two writes swaps those fields on the
        // receiving side.
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
        dest.writeLong(time);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each readString lands in the constructor
            // parameter at the position it was written above.
            return new UserInfo(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readLong());
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
