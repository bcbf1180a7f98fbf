/*
 * Reads meta-data entries from the app's own manifest application block. Each lookup returns the
 * value as text, or the given default when the package manager, application info, bundle or key is
 * absent.
 */
package com.pelrinor.alone.sdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {

    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return defaultValue;
            ApplicationInfo appi = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appi == null) return defaultValue;
            Bundle bundle = appi.metaData;
            if (bundle == null) return defaultValue;
            Object value = bundle.get(key);
            // Any stored type becomes text through String.valueOf, e.g. integer 5 gives "5" and
            // boolean true gives "true".
            return (value == null) ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static int getMetaDataInt(Context context, String key, int defaultValue) {
        try {
            // The default goes in as text and is parsed back. A value that does not parse, such as
            // "abc" or "3.5", falls to the catch and returns the default.
            return Integer.parseInt(getMetaData(context, key, String.valueOf(defaultValue)));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

}
