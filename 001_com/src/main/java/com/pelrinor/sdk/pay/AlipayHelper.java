package com.pelrinor.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks for the Alipay client on the device.
 */
public class AlipayHelper {

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Context context;

    public AlipayHelper(Context context) {
        this.context = context;
    }

    /**
     * Asks the package manager for the package with flags 0; NameNotFoundException, thrown when it
     * is absent, becomes false, while other exceptions propagate.
     */
    public boolean isMobileSpExist() {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
