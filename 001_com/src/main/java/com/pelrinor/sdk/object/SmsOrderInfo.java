/*
 * Holds the fields of an SMS order reply as a subtype of ApiResponse. Each private String field is
 * tagged by @JsonField with the key it is matched to, and is reached through plain getters and
 * setters. toString renders all nine fields for logging.
 */
package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

/**
 * No constructor is declared, so every field starts null until its setter is called.
 */
public class SmsOrderInfo extends ApiResponse{

    @JsonField(value = "order_info")
    private String orderInfo;

    @JsonField(value = "sign")
    private String sign;

    @JsonField(value = "sign_type")
    private String signType;

    @JsonField(value = "sp")
    private String sp;

    /**
     * The JSON key "od" differs from the field name, so renaming the field leaves the key
     * unchanged; toString also prints this value under the label od, not orderDetail.
     */
    @JsonField(value = "od")
    private String orderDetail;

    @JsonField(value = "md5key")
    private String md5key;

    @JsonField(value = "uid")
    private String uid;

    @JsonField(value = "mz")
    private String mz;

    @JsonField(value = "spsuc")
    private String spsuc;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getMd5key() {
        return md5key;
    }

    public void setMd5key(String md5key) {
        this.md5key = md5key;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getSpsuc() {
        return spsuc;
    }

    public void setSpsuc(String spsuc) {
        this.spsuc = spsuc;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so an unset field appears as sign='null'. The
        // printed text cannot tell a null field from one holding the string "null".
        final StringBuilder sb = new StringBuilder("SMSOrderInfo{");
        sb.append("orderInfo='").append(orderInfo).append('\'');
        sb.append(", sign='").append(sign).append('\'');
        sb.append(", signType='").append(signType).append('\'');
        sb.append(", sp='").append(sp).append('\'');
        sb.append(", od='").append(orderDetail).append('\'');
        sb.append(", md5key='").append(md5key).append('\'');
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", mz='").append(mz).append('\'');
        sb.append(", spsuc='").append(spsuc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
