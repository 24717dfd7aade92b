/*
 * Formats bytes as hex text, two digits per byte.
 */
package com.valdelix.baselibrary.utils;

public class ObjectUtils {

    /** Lower-case hex, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign, so (byte) 0xf0 gives "f0".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
