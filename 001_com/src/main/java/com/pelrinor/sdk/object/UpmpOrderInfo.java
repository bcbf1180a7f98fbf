package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

/**
 * A UnionPay order from the server: the trade number the UnionPay client pays.
 */
public class UpmpOrderInfo extends ApiResponse {

    @JsonField(value = "tn")
    private String tradeNumber;

    public String getTradeNumber() {
        return tradeNumber;
    }

}
