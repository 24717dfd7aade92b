package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;

import com.handrec.HandRecognizer;

import java.io.File;

public class HandRecUtils {

    // Makes the recognizer's folder and initialises the recognizer on it.
    public static void initHandFile(Context context) {
        File dir = new File(context.getFilesDir(), "hand");
        dir.mkdirs();
        HandRecognizer.init(dir.getAbsolutePath());
    }
}
