/*
 * Carries the data for one payment request (device, channel package, game, server, character,
 * order number, amount, ratio, offer, coin name and user agent) and lets it cross Android
 * component boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel must stay in
 * step: both handle the eleven fields in the same order and with the same type, so a parcel is
 * read back exactly as it was written.
 */
package com.pelrinor.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ZeyuPaymentInfo implements Parcelable {

    //设备id
    private String deviceId;
    //渠道包id
    private int packageId;
    //游戏id
    private int gameId;
    //服务器id
    private int serverId;
    //cp订单号
    private String cpOrderId;
    //角色id
    private int charId;
    //请求金额
    private int requestAmount;
    //充值比率
    private int ratio;
    //优惠
    private int offer;
    //游戏币名称
    private String coinName;
    //设备ua
    private String useragent;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getCharId() {
        return charId;
    }

    public void setCharId(int charId) {
        this.charId = charId;
    }

    public int getRequestAmount() {
        return requestAmount;
    }

    public void setRequestAmount(int requestAmount) {
        this.requestAmount = requestAmount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getOffer() {
        return offer;
    }

    public void setOffer(int offer) {
        this.offer = offer;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    /**
     * CREATOR needs this constructor because it builds an empty object and fills it through
     * setters; until a field is set, ints hold 0 and Strings hold null.
     */
    public ZeyuPaymentInfo() {
    }

    /**
     * Assigns all eleven fields in declaration order; the ints are stored as given, with no range
     * check.
     */
    public ZeyuPaymentInfo(String deviceId, int packageId, int gameId, int serverId, String cpOrderId, int charId, int requestAmount, int ratio, int offer, String coinName, String useragent) {
        this.deviceId = deviceId;
        this.packageId = packageId;
        this.gameId = gameId;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.charId = charId;
        this.requestAmount = requestAmount;
        this.ratio = ratio;
        this.offer = offer;
        this.coinName = coinName;
        this.useragent = useragent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel's layout. Inserting or reordering a field here without
        // the same change in createFromParcel shifts every later read onto the wrong value.
        parcel.writeString(deviceId);
        parcel.writeInt(packageId);
        parcel.writeInt(gameId);
        parcel.writeInt(serverId);
        parcel.writeString(cpOrderId);
        parcel.writeInt(charId);
        parcel.writeInt(requestAmount);
        parcel.writeInt(ratio);
        parcel.writeInt(offer);
        parcel.writeString(coinName);
        parcel.writeString(useragent);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ZeyuPaymentInfo> CREATOR = new Parcelable.Creator<ZeyuPaymentInfo>() {
        public ZeyuPaymentInfo createFromParcel(Parcel in) {
            ZeyuPaymentInfo paymentInfo = new ZeyuPaymentInfo();
            paymentInfo.setDeviceId(in.readString());
            paymentInfo.setPackageId(in.readInt());
            paymentInfo.setGameId(in.readInt());
            paymentInfo.setServerId(in.readInt());
            paymentInfo.setCpOrderId(in.readString());
            paymentInfo.setCharId(in.readInt());
            paymentInfo.setRequestAmount(in.readInt());
            paymentInfo.setRatio(in.readInt());
            paymentInfo.setOffer(in.readInt());
            paymentInfo.setCoinName(in.readString());
            paymentInfo.setUseragent(in.readString());
            return paymentInfo;
        }

        // Returns an array of nulls of the given size for the parcel framework to fill.
        public ZeyuPaymentInfo[] newArray(int size) {
            return new ZeyuPaymentInfo[size];
        }
    };
}
