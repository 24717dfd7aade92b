package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Collects log text and saves it as a file in the log folder. */
public class LogRecordUtils {
    private static final StringBuilder log = new StringBuilder();

    public static synchronized void addLog(String text) {
        log.append(text).append('\n');
    }

    public static synchronized void save() {
        if (log.length() == 0) return;
        File dir = getLogDir();
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        // appends, so two saves in the same second keep both texts
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), true)) {
            out.write(log.toString().getBytes("UTF-8"));
            log.setLength(0);
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    public static File getLogDir() {
        BaseApplication app = BaseApplication.getApp();
        File dir = app.getExternalFilesDir("log");
        return dir != null ? dir : new File(app.getFilesDir(), "log");
    }
}
