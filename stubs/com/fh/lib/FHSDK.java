// Stand-in for the camera module's SDK (a native device library): plays plain grey frames, records and
// replays them in its own gzip'd raw-frame format, and passes the aircraft's frames on as notices.
package com.fh.lib;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FHSDK {
    public interface OnCbDataListener { void onCbData(int type, byte[] data, int dataLen); }

    // I420: Y plane w*h, then U, V (w/2*h/2 each)
    public interface OnFrameListener { void onFrame(byte[] yuv, int width, int height); }

    public static final int FRAME_WIDTH = 1280, FRAME_HEIGHT = 720;
    private static volatile OnCbDataListener cbListener;
    private static volatile Thread playThread;
    private static byte[] greyFrame;
    private static DataOutputStream recordOut;
    private static boolean headerWritten;

    public static void apiInit() {}

    public static void setOnCbDataListener(OnCbDataListener listener) {
        cbListener = listener;
    }

    // 5a 5f LEN TYPE payload(LEN-1) CHECK -> notice 0xA0 + TYPE with the payload
    public static void updateFlyinfo(byte[] frame, int len) {
        if (len >= 5 && frame[0] == 0x5a && frame[1] == 0x5f) {
            notice(0xA0 + (frame[3] & 0xff), Arrays.copyOfRange(frame, 4, 3 + (frame[2] & 0xff)));
        }
    }

    public static void startPlay(final OnFrameListener renderer) {
        stopPlay();
        if (greyFrame == null) {
            greyFrame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
            Arrays.fill(greyFrame, (byte) 0x80);
        }
        play(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                do {
                    give(renderer, greyFrame, FRAME_WIDTH, FRAME_HEIGHT);
                    if (first) {
                        first = false;
                        notice(5, new byte[0]);
                        notice(2, "1280x720 10fps".getBytes());
                    }
                } while (nextFrame());
            }
        });
    }

    public static void startPlayFile(final String path, final OnFrameListener renderer) {
        stopPlay();
        play(new Runnable() {
            @Override
            public void run() {
                try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(path)))) {
                    int width = in.readInt(), height = in.readInt();
                    do {
                        byte[] frame = new byte[width * height * 3 / 2];
                        in.readFully(frame);
                        give(renderer, frame, width, height);
                    } while (nextFrame());
                } catch (EOFException e) {
                    // the end of the file ends the play
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void stopPlay() {
        Thread t = playThread;
        playThread = null;
        if (t != null) t.interrupt();
    }

    // audio is ignored: this stand-in writes no sound track
    public static synchronized boolean startRecord(String path, boolean audio) {
        stopRecord();
        try {
            recordOut = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(path)));
        } catch (IOException e) {
            return false;
        }
        headerWritten = false;
        return true;
    }

    public static synchronized void stopRecord() {
        if (recordOut == null) return;
        try {
            recordOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordOut = null;
    }

    private static void play(Runnable r) {
        Thread t = new Thread(r, "FHSDK-play");
        t.setDaemon(true);
        playThread = t;
        t.start();
    }

    // waits a frame's time; false once this thread is no longer the playing one
    private static boolean nextFrame() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return false;
        }
        return playThread == Thread.currentThread();
    }

    private static void give(OnFrameListener renderer, byte[] yuv, int width, int height) {
        renderer.onFrame(yuv, width, height);
        synchronized (FHSDK.class) {
            if (recordOut == null) return;
            try {
                if (!headerWritten) {
                    recordOut.writeInt(width);
                    recordOut.writeInt(height);
                    headerWritten = true;
                }
                recordOut.write(yuv, 0, width * height * 3 / 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void notice(final int type, final byte[] data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnCbDataListener l = cbListener;
                if (l != null) l.onCbData(type, data, data.length);
            }
        });
    }
}
