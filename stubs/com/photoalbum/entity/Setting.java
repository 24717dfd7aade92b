// Replacement for a photo/video album library's settings: the player screen for each video type.
package com.photoalbum.entity;

import java.util.Locale;

public class Setting {
    private static Class<?> mp4Activity, aviActivity, h264Activity;

    // locale, photoActivity and showLog are not used: MediaActivity shows photos itself
    public static void init(Locale locale, Class<?> photoActivity, Class<?> mp4Activity, Class<?> aviActivity, Class<?> h264Activity, boolean showLog) {
        Setting.mp4Activity = mp4Activity;
        Setting.aviActivity = aviActivity;
        Setting.h264Activity = h264Activity;
    }

    public static Class<?> getMp4Activity() {
        return mp4Activity;
    }

    public static Class<?> getAviActivity() {
        return aviActivity;
    }

    public static Class<?> getH264Activity() {
        return h264Activity;
    }
}
