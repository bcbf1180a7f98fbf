/*
 * Bean for one entry of the pay records' JSON, filled by the key in each JsonField; the getters
 * only read those fields back.
 */
package com.pelrinor.sdk.object;

import com.pelrinor.sdk.json.JsonField;

/**
 * One paid order in the user's pay records.
 */
public class PaymentLog {

    /** "yyyy-MM-dd HH:mm:ss". */
    @JsonField(value = "pay_time")
    private String payTime;

    @JsonField(value = "payway")
    private String payway;

    @JsonField(value = "amount")
    private int amount;

    public String getPayTime() {
        return payTime;
    }

    public String getPayway() {
        return payway;
    }

    public int getAmount() {
        return amount;
    }

}
