package com.pelrinor.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.json.JsonField;

/**
 * Answer to a login: the logged-in user, session id included.
 */
public class LoginResponse extends ApiResponse {

    @JsonField(value = "user_info")
    private ZeyuUserInfo userInfo;

    public ZeyuUserInfo getUserInfo() {
        return userInfo;
    }

}
