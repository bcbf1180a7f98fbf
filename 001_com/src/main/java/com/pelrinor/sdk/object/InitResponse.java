package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

/**
 * Answer to the device registration: the id the server gave the device.
 */
public class InitResponse extends ApiResponse {

    @JsonField(value = "device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

}
