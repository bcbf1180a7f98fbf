/*
 * Null-tolerant string helpers: an emptiness check, and integer parsing that yields 0 for null or
 * non-numeric text, e.g. "12a" gives 0.
 */
package com.pelrinor.alone.sdk.support;

public class StringUtil {

    public static boolean isEmpty(String str){
        return str == null || "".equals(str);
    }

    public static int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
            return 0;
        }
    }

}
