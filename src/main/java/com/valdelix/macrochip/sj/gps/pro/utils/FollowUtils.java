package com.valdelix.macrochip.sj.gps.pro.utils;

/**
 * Rotate value for visual tracking: a PID on the box centre's offset from the frame centre.
 */
public class FollowUtils {
    private static final float KP = 0.6f, KI = 0.02f, KD = 0.1f;
    private static float integral = 0;
    private static float lastError = 0;

    // Returns 0..127, 64 when centred; above 64 when the box is right of centre.
    public static int getPidRotate(int centreX) {
        float e = (centreX - 640) / 640f;
        integral = Math.max(-1f, Math.min(1f, integral + e));
        float out = 64 + 64 * (KP * e + KI * integral + KD * (e - lastError));
        lastError = e;
        return Math.max(0, Math.min(127, Math.round(out)));
    }

    public static void cancelPid() {
        integral = 0;
        lastError = 0;
    }
}
