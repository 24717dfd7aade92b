// Stand-in for the camera module's SDK (a native device library): the device and stream facts it
// fills in; here only the app and tests set them.
package com.fh.lib;

public class PlayInfo {
    public static String deviceId;
    public static String firmwareVer;
    public static int decodeType;
    public static int playType;
}
