/*
 * Computes the MD5 digest of a UTF-8 string or of a byte array and returns it as text through
 * HexUtil.toHex. A null input or any exception gives null. The hex casing depends on HexUtil,
 * which is why callers lowercase the result.
 */
package com.pelrinor.alone.sdk.support;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String source) {
        if (source == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(source.getBytes("UTF-8")));
        } catch (Exception ex) {
            return null;
        }
    }

    public static String md5Bytes(byte[] source) {
        if (source == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(source));
        } catch (Exception ex) {
            return null;
        }
    }

}
