// Stand-in for the native hand-sign recognizer (no package does it): it finds no sign unless a
// test sets testSign.
package com.handrec;

public class HandRecognizer {
    public static final int NONE = -1, SIGN_VIDEO = 0, SIGN_PHOTO = 1;
    public static volatile int testSign = NONE;

    public static boolean init(String modelDir) {
        return true;
    }

    public static int detect(byte[] yuv, int width, int height) {
        return testSign;
    }
}
