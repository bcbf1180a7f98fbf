/*
 * Wraps a single url value, tagged with the JSON key "url", in an ApiResponse subtype with a
 * getter, a setter and a toString for logging.
 */
package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

public class YeeOrderInfo extends ApiResponse {

    @JsonField(value = "url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("YeeOrderInfo{");
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
