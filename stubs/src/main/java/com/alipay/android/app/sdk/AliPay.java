// Stand-in for the Alipay client: pay() blocks as the real client does and answers the
// cancel status (6001) unless a test's own call to answerWith sets another status.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    private static String status = "6001";

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests: the status the next payments answer with, e.g. "9000" for paid. */
    public static void answerWith(String resultStatus) {
        status = resultStatus;
    }

    /** The result string: the status and, when paid, the order as it was handed in. */
    public String pay(String orderInfo) {
        String paid = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={};result={" + paid + "}";
    }
}
