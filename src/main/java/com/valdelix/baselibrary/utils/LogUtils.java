/*
 * Writes to the platform log under one tag, joining the arguments with spaces; info lines can be
 * switched off, error lines always go out.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(Object... args) {
        if (showLog) Log.i(TAG, join(args));
    }

    public static void e(Object... args) {
        Log.e(TAG, join(args));
    }

    /**
     * A null argument appears as "null"; no arguments give an empty line.
     */
    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }
}
