/*
 * Parses a hex string two characters per byte; an odd trailing character is ignored and a non-hex
 * pair throws NumberFormatException.
 */
package com.valdelix.baselibrary.utils;

public class ETTool {

    /** "5a5f0a" -> {0x5a, 0x5f, 0x0a}; either case. */
    public static byte[] HexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
