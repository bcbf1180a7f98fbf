package com.pelrinor.sdk.object;

/**
 * An Alipay order from the server: the order string, its signature and the signature's type,
 * under the keys SmsOrderInfo reads them from.
 */
public class AlipayOrderInfo extends SmsOrderInfo {
}
