/*
 * Reads the debuggable flag of the running application and whether the default locale's language
 * is Chinese.
 */
package com.valdelix.baselibrary.utils;

import android.content.pm.ApplicationInfo;

import com.valdelix.baselibrary.base.BaseApplication;

import java.util.Locale;

public class AppUtils {

    public static boolean isDebug() {
        return (BaseApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isChinese() {
        // Matches any zh region.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
