package com.pelrinor.sdk.api;

import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.sdk.json.JsonField;

/**
 * What every server answer carries: a code, 0 for success, and a message.
 */
public class ApiResponse {

    @JsonField(value = "code")
    private int code;

    @JsonField(value = "message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * False for a null response, which is what a failed request gives.
     */
    public static boolean isSuccess(ApiResponse response) {
        return response != null && response.getCode() == Constants.CODE_SUCCESS;
    }

}
