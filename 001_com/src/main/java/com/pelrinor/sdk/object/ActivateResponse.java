package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

/**
 * Answer to the activation: the pay ways on offer (comma-separated codes), whether other items
 * are on sale, whether the device is blocked, and whether an update waits at the app URL.
 */
public class ActivateResponse extends ApiResponse {

    @JsonField(value = "payways")
    private String payways;

    @JsonField(value = "other_item")
    private boolean otherItem;

    @JsonField(value = "blocked")
    private boolean blocked;

    @JsonField(value = "update")
    private boolean update;

    @JsonField(value = "app_url")
    private String appUrl;

    public String getPayways() {
        return payways;
    }

    public boolean isOtherItem() {
        return otherItem;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean getUpdate() {
        return update;
    }

    public String getAppUrl() {
        return appUrl;
    }

}
