package com.valdelix.macrochip.sj.gps.pro.utils;

public class TransformationUtils {

    /**
     * Little-endian signed 16-bit value in tenths, e.g. {0x7D, 0x00} gives 12.5.
     */
    public static float byte2ToFloat(byte[] b) {
        short value = (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
        return value / 10f;
    }
}
