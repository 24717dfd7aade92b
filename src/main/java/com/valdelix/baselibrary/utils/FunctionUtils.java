/*
 * Acts on the video screens through the SDK and the renderer: photograph turns the renderer's last
 * I420 frame into a JPEG off the main thread, record pairs start and stop calls through the static
 * recording flag, and the switch methods flip the renderer's shared vr and rev flags.
 */
package com.valdelix.baselibrary.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.FHSDK;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseOpenGlActivity;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Photo, recording, VR and flip for the video screens. */
public class FunctionUtils {
    /**
     * Shared by every screen, so a stop call from any screen ends the running recording.
     */
    private static boolean recording;

    public interface OnPhotographListener {
        void onSuccess();
    }

    public interface OnRecordListener {
        void onStart();

        void onStop();
    }

    public interface OnSwitchRvModeListener {
        void onOpen();

        void onClose();
    }

    /** Saves the last frame as a JPEG in SAVE_PATH (on a worker thread), then onSuccess on the main thread. */
    public static void photograph(BaseOpenGlActivity activity, final OnPhotographListener l) {
        GLFrameRenderer renderer = activity.mFrameRender;
        final byte[] yuv = renderer.getFrame();
        final int w = renderer.getFrameWidth(), h = renderer.getFrameHeight();
        // No frame has arrived yet: nothing is saved and the listener is not called.
        if (yuv == null) return;
        // Milliseconds in the name keep two photos taken within the same second apart.
        final File file = new File(BaseApplication.SAVE_PATH, "IMG_" + now("yyyyMMdd_HHmmss_SSS") + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(i420ToArgb(yuv, w, h), w, h, Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    LogUtils.e(e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.onSuccess();
                    }
                });
            }
        }, "photograph").start();
    }

    private static int[] i420ToArgb(byte[] yuv, int w, int h) {
        int[] argb = new int[w * h];
        // Planes sit in order Y, U, V, each chroma plane a quarter of the image: for w=4, h=2, U
        // starts at 8 and V at 10.
        int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = yuv[j * w + i] & 0xff;
                // Each chroma sample covers a 2x2 block: pixel (3,1) uses index 0*2+3/2 = 1.
                int c = (j / 2) * (w / 2) + i / 2;
                int u = (yuv[uBase + c] & 0xff) - 128, v = (yuv[vBase + c] & 0xff) - 128;
                // Chroma is centered on 128: y=128, u=v=0 gives gray 128,128,128; clamp keeps each
                // channel in 0..255.
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    /** start: begins a recording into SAVE_PATH unless one runs; !start: ends the running one. */
    public static void record(BaseOpenGlActivity activity, boolean audio, boolean start, OnRecordListener l) {
        if (start && !recording) {
            String path = new File(BaseApplication.SAVE_PATH, "VID_" + now("yyyyMMdd_HHmmss") + ".h264").getPath();
            // The flag is set and onStart called only if the SDK reports success.
            if (FHSDK.startRecord(path, audio)) {
                recording = true;
                l.onStart();
            }
        } else if (!start && recording) {
            FHSDK.stopRecord();
            recording = false;
            l.onStop();
        }
    }

    public static void switchRvMode(BaseOpenGlActivity activity, OnSwitchRvModeListener l) {
        GLFrameRenderer.vr = !GLFrameRenderer.vr;
        if (GLFrameRenderer.vr) {
            l.onOpen();
        } else {
            l.onClose();
        }
    }

    public static void switchRev() {
        GLFrameRenderer.rev = !GLFrameRenderer.rev;
    }

    private static String now(String pattern) {
        // Locale.US keeps the digits in file names ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
