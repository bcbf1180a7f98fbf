package com.pelrinor.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * A message with one OK button ("确定"), which runs okListener when given.
     */
    public static void showDialog(Activity activity, String title, String message, int icon,
            DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("确定", okListener)
                .show();
    }

}
