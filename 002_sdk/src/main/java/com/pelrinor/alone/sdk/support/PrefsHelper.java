/*
 * Wraps the app-private SharedPreferences file named "Zeyu" and ignores empty keys in every
 * method. Writes use commit, so they are stored synchronously before the call returns.
 */
package com.pelrinor.alone.sdk.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static final String PREFS_NAME = "Zeyu";

    private SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper create(Context context) {
        return new PrefsHelper(context);
    }

    public boolean contains(String key) {
        // 检查字符串为空
        return !StringUtil.isEmpty(key) && prefs.contains(key);
    }

    public void putString(String key, String value) {
        // Empty values are silently dropped, so putString cannot store ""; clearValue is what
        // stores it.
        if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) return;
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String...defaultValues) {
        if (StringUtil.isEmpty(key)) return null;
        // Only the first default is used; with none, a missing key gives "". An empty key gives
        // null instead.
        String defaultValue = (defaultValues.length >= 1) ? defaultValues[0] : "";
        return prefs.getString(key, defaultValue);
    }

    public void clearValue(String key) {
        if (StringUtil.isEmpty(key)) return;
        // Keeps the key with value "", so contains still returns true for it, unlike after remove.
        prefs.edit().putString(key, "").commit();
    }

    public void remove(String key) {
        if (StringUtil.isEmpty(key)) return;
        prefs.edit().remove(key).commit();
    }

}
