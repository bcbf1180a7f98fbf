/*
 * Describes a logged-in user: account names, nickname, phone, type, session id, timestamp and
 * signature. It can be read from JSON, with each field tagged by @JsonField with an upper-case
 * key, and passed between Android components as a Parcelable. Parcel writing and createFromParcel
 * handle the nine values one by one in a single fixed order, and toString prints the same fields
 * for logging.
 */
package com.pelrinor.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;
import com.pelrinor.sdk.json.JsonField;

public class ZeyuUserInfo implements Parcelable {

    @JsonField(value = "ID")
    private int id;
    @JsonField(value = "SYSTEM_ACCOUNT")
    private String systemAccount;
    @JsonField(value = "LOGIN_ACCOUNT")
    private String loginAccount;
    @JsonField(value = "NICK_NAME")
    private String nickName;
    @JsonField(value = "PHONE")
    private String phone;
    @JsonField(value = "USER_TYPE")
    private int userType;
    @JsonField(value = "SESSION_ID")
    private String sessionId;
    /**
     * Held as a long; the parcel code uses writeLong and readLong for it, and switching either
     * side to an int call would misalign every field after it.
     */
    @JsonField(value = "TIME_STAMP")
    private long timeStamp;
    @JsonField(value = "SIGN")
    private String sign;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ZeyuUserInfo{");
        // id and timeStamp are printed bare, while every other field, userType included, is
        // wrapped in single quotes.
        sb.append("id=").append(id);
        sb.append(", systemAccount='").append(systemAccount).append('\'');
        sb.append(", loginAccount='").append(loginAccount).append('\'');
        sb.append(", nickName='").append(nickName).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", sign='").append(sign).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The sequence int, four strings, int, string, long, string must match the reads in
        // createFromParcel exactly. For example, reading userType before phone would place a
        // string's bytes into an int.
        parcel.writeInt(id);
        parcel.writeString(systemAccount);
        parcel.writeString(loginAccount);
        parcel.writeString(nickName);
        parcel.writeString(phone);
        parcel.writeInt(userType);
        parcel.writeString(sessionId);
        parcel.writeLong(timeStamp);
        parcel.writeString(sign);
    }

    public static final Parcelable.Creator<ZeyuUserInfo> CREATOR = new Parcelable.Creator<ZeyuUserInfo>() {
        public ZeyuUserInfo createFromParcel(Parcel in) {
            // Starts from the implicit no-arg constructor and fills each field through its setter
            // in the same order the fields were written.
            ZeyuUserInfo userInfo = new ZeyuUserInfo();
            userInfo.setId(in.readInt());
            userInfo.setSystemAccount(in.readString());
            userInfo.setLoginAccount(in.readString());
            userInfo.setNickName(in.readString());
            userInfo.setPhone(in.readString());
            userInfo.setUserType(in.readInt());
            userInfo.setSessionId(in.readString());
            userInfo.setTimeStamp(in.readLong());
            userInfo.setSign(in.readString());
            return userInfo;
        }

        // Returns a null-filled array of the requested size.
        public ZeyuUserInfo[] newArray(int size) {
            return new ZeyuUserInfo[size];
        }
    };
}
