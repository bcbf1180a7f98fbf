// Stand-in for the UnionPay client's entry point: starts its PayActivity for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tradeNumber, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tradeNumber);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
