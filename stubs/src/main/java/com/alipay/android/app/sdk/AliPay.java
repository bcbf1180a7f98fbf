// Stand-in for the Alipay client: pay() blocks as the real client does and answers the
// cancel status (6001) unless a test's own call to answerWith sets another status. A paid order
// is reported to the order's notify_url, as Alipay's platform reports it to the merchant.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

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
        String paid = "";
        if ("9000".equals(status)) {
            paid = orderInfo;
            notifyPaid(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
        }
        return "resultStatus={" + status + "};memo={};result={" + paid + "}";
    }

    private static String field(String orderInfo, String name) {
        int start = orderInfo.indexOf(name + "=\"") + name.length() + 2;
        return orderInfo.substring(start, orderInfo.indexOf('"', start));
    }

    private static void notifyPaid(String notifyUrl, String tradeNumber) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("out_trade_no=" + tradeNumber + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception notReached) {
            // The platform retries in earnest; here an unreachable merchant just misses the news.
        }
    }
}
