package com.valdelix.macrochip.sj.gps.pro.utils;

import com.valdelix.baselibrary.listeners.AnalysisListener;

import java.util.Arrays;

/**
 * Decodes the aircraft frames handled by the app itself: 5a 5f LEN TYPE payload CHECK.
 */
public class AnalysisUtils {

    public static void sjrc(AnalysisListener listener, byte[] frame) {
        if (listener == null)
            return;
        if (frame[2] == 0x0a && frame[3] == 0x02) {
            // distance, height, speeds and status: 9 payload bytes
            listener.data(2017, Arrays.copyOfRange(frame, 4, 13));
        } else if (frame[2] == 0x05 && frame[3] == 0x00) {
            listener.data(215, Arrays.copyOfRange(frame, 4, 6));
            listener.data(216, Arrays.copyOfRange(frame, 6, 8));
        }
    }
}
