package com.pelrinor.alone.sdk.support;

import android.util.Log;

/**
 * The SDKs' log, under one tag. A Throwable passed to error is logged with its stack trace.
 */
public class Logger {

    private static final String TAG = "ZeyuSDK";

    public static void error(Object message) {
        if (message instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

}
