/*
 * Sets global flags, loads the native MP4v2 library and sets up the album at startup, then handles
 * the raw packets the base class receives. TCP packets that begin with the 5a5f header are cut
 * into frames. Each frame goes to AnalysisUtils.sjrc or to FHSDK.updateFlyinfo, chosen by its
 * first four bytes. UDP packets only adjust the map circle from PlayInfo.deviceId. The static
 * instance lets other classes, such as the sending threads, reach writeUDPCmd.
 */
package com.valdelix.macrochip.sj.gps.pro.app;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayH264Activity;
import com.valdelix.baselibrary.activity.VideoPlayMp4Activity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ETTool;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.AnalysisUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.HandRecUtils;
import com.ws.maplibrary.CustomMapView;

import java.util.Locale;

public class MyApplication extends BaseApplication {
    public static MyApplication instance;
    public static int DRONE_TYPE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so getInstance works for anything started from here on;
        // it returns null before onCreate runs.
        instance = this;

        ConfigureInfo.checkTcp = true;
        ConfigureInfo.release = true;
        LogUtils.setShowLog(AppUtils.isDebug());

        System.loadLibrary("MP4v2");
        HandRecUtils.initHandFile(this);
        initAlbum();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onTcpReceiveData(byte[] bytes) {
        super.onTcpReceiveData(bytes);
        // Each byte becomes two hex characters, so every offset and length below counts
        // characters, twice the byte count.
        String hex = ObjectUtils.bytesToHexString(bytes);
        if (hex.startsWith("5a5f")) {
            // One packet may carry several frames. A frame ends at its own length where a header
            // or the packet's end follows it, else at the next header on a byte boundary, so
            // header bytes inside a payload do not cut it.
            int start = 0;
            while (start < hex.length()) {
                int next = hex.length();
                // Searching from start + 4 skips the current frame's own header, and the step of 2
                // keeps every match on a byte boundary.
                for (int i = start + 4; i + 4 <= hex.length(); i += 2) {
                    if (hex.startsWith("5a5f", i)) {
                        next = i;
                        break;
                    }
                }
                // A bad frame is skipped; the frames after it are still read.
                try {
                    String part = hex.substring(start, next);
                    // header (4 bytes) plus payload length, in hex characters
                    int len = Integer.parseInt(part.substring(4, 6), 16) * 2 + 8;
                    // When the declared length ends exactly at the packet end or at another
                    // header, that span replaces the search result, so next jumps over any
                    // header-like bytes inside the payload.
                    if (start + len == hex.length() || hex.startsWith("5a5f", start + len)) {
                        part = hex.substring(start, start + len);
                        next = start + len;
                    }
                    // A part longer than len keeps only its first len characters; a shorter one is
                    // logged and skipped.
                    if (part.length() >= len) {
                        String frame = part.substring(0, len);
                        byte[] frameBytes = ETTool.HexStringToBytes(frame);
                        if (frame.startsWith("5a5f0500") || frame.startsWith("5a5f0a02")) {
                            AnalysisUtils.sjrc(analysisListener, frameBytes);
                        } else {
                            FHSDK.updateFlyinfo(frameBytes, frameBytes.length);
                        }
                    } else {
                        LogUtils.i("数据不正常 不解析 " + part + "\n" + " 完整：" + hex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // next is always past start (at least start + 4 from the search, start + 8 from
                // the length), so the loop ends even after an exception.
                start = next;
            }
        }
    }

    @Override
    public void onUdpReceiveData(byte[] bytes) {
        super.onUdpReceiveData(bytes);
        String deviceId = PlayInfo.deviceId;
        // Runs on every UDP packet: the two listed device ids get radius 300, and any other id,
        // null included, gets 100.
        if("720R".equals(deviceId)||"1080R".equals(deviceId)){
            CustomMapView.CIRCLE_RADIUS = 300;
        } else {
            CustomMapView.CIRCLE_RADIUS = 100;
        }
        // showCircle is only switched on here and is never set back to false in this method.
        if(PlayInfo.deviceId != null && !PlayInfo.deviceId.isEmpty()) {
            CustomMapView.showCircle = true;
        }
     }

    private void initAlbum() {
        Setting.init(Locale.getDefault(), null, VideoPlayMp4Activity.class, null, VideoPlayH264Activity.class, false);
    }
}
