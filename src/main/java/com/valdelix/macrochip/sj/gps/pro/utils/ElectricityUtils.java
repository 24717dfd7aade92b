/*
 * Maps a voltage to a battery level from 6 (full) down to 1 using a descending threshold table for
 * each battery type.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

/**
 * Battery levels 1 to 6 (6 full) from a voltage.
 */
public class ElectricityUtils {
    private static final float[] NEW_PLANE = {11.7f, 11.4f, 11.1f, 10.8f, 10.5f};
    private static final float[] OLD_PLANE = {8.0f, 7.8f, 7.6f, 7.4f, 7.2f};
    private static final float[] CONTROL = {4.0f, 3.9f, 3.8f, 3.7f, 3.6f};

    // The plane levels never rise above the level already shown.
    public static int newPlane(float volts, int shownLevel) {
        return Math.min(level(volts, NEW_PLANE), shownLevel);
    }

    public static int oldPlane(float volts, int shownLevel) {
        return Math.min(level(volts, OLD_PLANE), shownLevel);
    }

    public static int control(float volts) {
        return level(volts, CONTROL);
    }

    /**
     * Returns 6 minus the index of the first threshold the voltage reaches: 11.2 V on the new
     * plane table first passes 11.1 at index 2 and gives 4; anything under the last entry gives 1.
     */
    private static int level(float volts, float[] thresholds) {
        for (int i = 0; i < thresholds.length; i++) {
            if (volts >= thresholds[i])
                return 6 - i;
        }
        return 1;
    }
}
