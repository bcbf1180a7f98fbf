package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

import java.util.List;

/**
 * Answer to the pay records request: the user's paid orders.
 */
public class PaymentLogResponse extends ApiResponse {

    @JsonField(value = "payment_logs")
    private List<PaymentLog> paymentLogs;

    public List<PaymentLog> getPaymentLogs() {
        return paymentLogs;
    }

}
