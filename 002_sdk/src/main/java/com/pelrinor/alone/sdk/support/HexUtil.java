/*
 * Turns a byte array into lowercase hexadecimal text.
 */
package com.pelrinor.alone.sdk.support;

public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking drops sign extension: byte -1 >> 4 is -1, masked to 15, giving "ff".
            builder.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return builder.toString();
    }

}
