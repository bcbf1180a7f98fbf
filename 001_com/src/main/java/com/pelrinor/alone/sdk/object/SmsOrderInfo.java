/*
 * Holds the order fields returned for an SMS payment, as plain getters and setters on top of the
 * shared ApiResponse type. SmsPayCallback reads mz, md5key, uid and od to build its signed payment
 * request. Within this code, orderInfo, sign, signType, sp and spsuc are only stored and printed.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;

public class SmsOrderInfo extends ApiResponse {
	
	private String orderInfo;
	private String sign;
	private String signType;
	private String sp;
	/**
	 * Order id that SmsPayCallback sends as oid, both in the digest input and in the request
	 * query.
	 */
	private String od;
	private String md5key;
	private String uid;
	private String mz;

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

	public String getOd() {
		return od;
	}

	public void setOd(String od) {
		this.od = od;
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
		// A null field prints as the text null inside the quotes, as string concatenation gives.
		return "SMSOrderInfo{" +
				"orderInfo='" + orderInfo + '\'' +
				", sign='" + sign + '\'' +
				", signType='" + signType + '\'' +
				", sp='" + sp + '\'' +
				", od='" + od + '\'' +
				", md5key='" + md5key + '\'' +
				", uid='" + uid + '\'' +
				", mz='" + mz + '\'' +
				", spsuc='" + spsuc + '\'' +
				'}';
	}
}
