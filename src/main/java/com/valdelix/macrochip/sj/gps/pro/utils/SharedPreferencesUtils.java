/*
 * Wraps the private settings preferences file, holding the aircraft's last longitude and latitude
 * and the beginner mode flag.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every instance opens the same named file, so values written through one are read by the others.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "settings";
    private static final String PLANE_LON = "plane_lon";
    private static final String PLANE_LAT = "plane_lat";
    private static final String BEGINNER_MODE = "beginner_mode";
    private SharedPreferences preferences;

    public SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // {lon, lat}, zeros when none was saved; doubles are kept exactly as their raw bits.
    public double[] getPlaneLastLocation() {
        return new double[]{
                Double.longBitsToDouble(preferences.getLong(PLANE_LON, 0)),
                Double.longBitsToDouble(preferences.getLong(PLANE_LAT, 0))};
    }

    public void savePlaneLastLocation(double lon, double lat) {
        // Both coordinates go in one edit so they are stored together; apply writes them to disk
        // in the background.
        preferences.edit()
                .putLong(PLANE_LON, Double.doubleToRawLongBits(lon))
                .putLong(PLANE_LAT, Double.doubleToRawLongBits(lat))
                .apply();
    }

    public boolean isBeginnerMode() {
        // Beginner mode counts as on until a value is first saved.
        return preferences.getBoolean(BEGINNER_MODE, true);
    }

    public void setBeginnerMode(boolean beginnerMode) {
        preferences.edit().putBoolean(BEGINNER_MODE, beginnerMode).apply();
    }
}
