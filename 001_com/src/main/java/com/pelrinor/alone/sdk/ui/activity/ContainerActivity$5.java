package com.pelrinor.alone.sdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telnelia.vpaysmszf.IPayResultCallback;
import com.telnelia.vpaysmszf.SDKAPI;
import com.pelrinor.alone.sdk.service.ResponseCallback;
import com.pelrinor.alone.sdk.service.ResponseValidator;
import com.pelrinor.alone.sdk.object.SmsOrderInfo;
import com.pelrinor.alone.sdk.util.Logger;
import com.pelrinor.alone.sdk.util.Md5Util;

class SmsOrderCallback implements ResponseCallback<SmsOrderInfo> {
    final ContainerActivity activity;
    final int amount;
    SmsOrderCallback(ContainerActivity activity,int i) {
        this.activity=activity;
        amount=i;
    }

    @Override
    public void onResponse(SmsOrderInfo bean) {
        if (ResponseValidator.isSuccess(bean)) {

            String mz = bean.getMz();
            String md5key = bean.getMd5key();
            String uid = bean.getUid();
            String oid = bean.getOd();

            // signature: md5(mz + uid + oid + key)
            StringBuffer md5 = new StringBuffer();
            md5.append(mz);
            md5.append(uid);
            md5.append(oid);
            md5.append(md5key);

            md5 = new StringBuffer(Md5Util.encode(md5.toString()));

            StringBuffer Url = new StringBuffer();
            Url.append("http://api.game-portal.example/payment/vnetones?");
            Url.append("mz=");
            Url.append(mz);
            Url.append("&md5=");
            Url.append(md5.toString());
            Url.append("&uid=");
            Url.append(uid);
            Url.append("&oid=");
            Url.append(oid);

            String wzm = "示例手游";
            SDKAPI.startPay(activity, Url.toString(), wzm,
                    new IPayResultCallback() {

                        @Override
                        public void onPayResult(int i, String s, String s2) {
                            if (Logger.debug) {
                                Logger.d("smsPay i: " + i);
                            }

                            if (100 == i) {
                                s = "支付请求已提交，请返回账户查询余额。";
                                activity.sdk.setAmount(amount);
                                activity.sdk.notifyPurchaseFinished();
                            }
                            if (103 == i) {
                                s = "请到收件箱接收短信，并回复确认支付。";
                            }

                            new AlertDialog.Builder(activity)
                                    .setTitle("提示").setMessage(s)
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            dialog.dismiss();
                                        }
                                    }).show();
                        }

                    }

            );

        } else {
            activity.sdk.makeToast("请求支付失败！");
        }
    }
}
