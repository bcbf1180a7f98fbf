package com.pelrinor.alone.sdk.ui.activity;

import com.pelrinor.alone.sdk.service.ResponseCallback;
import com.pelrinor.alone.sdk.service.ResponseValidator;
import com.pelrinor.alone.sdk.object.InitResponse;
import com.pelrinor.alone.sdk.util.SharedPrefs;

class LoginResponseCallback implements ResponseCallback<InitResponse> {
    final ContainerActivity activity;
    LoginResponseCallback(ContainerActivity activity) {this.activity=activity;}
    @Override
    public void onResponse(InitResponse bean) {

        activity.sdk.closeProgress();

        if (ResponseValidator.isSuccess((ResponseValidator) (Object) bean)) {

            SharedPrefs spf = SharedPrefs.open(activity.sdk.getContext());
            spf.putString("temp_account", bean.getUserInfo().getSystemAccount());

            activity.sdk.notifyLoginSuccess(bean.getUserInfo());

            activity.finish();

        } else {
            if (bean != null)
                activity.sdk.notifyLoginFailed(bean.getCode(),
                        bean.getMessage());
            else {
                activity.sdk
                        .notifyLoginFailed(
                                1,
                                "网络连接错误，请检查网络连接...");
            }

        }
    }
}
