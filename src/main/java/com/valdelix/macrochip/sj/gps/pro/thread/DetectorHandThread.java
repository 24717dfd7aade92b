/*
 * Runs a background loop that takes the newest camera frame, passes it to HandRecognizer.detect
 * and, when the same sign is found twice in a row, posts a message to the handler and pauses
 * itself. Frames come in through setYuvInfo; the screen resumes detection with setAction(true),
 * can clear the sign history with setNowHand and setLastHand, and ends the loop with cancel.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.os.Handler;

import com.handrec.HandRecognizer;

/**
 * Looks for hand signs in the video frames: the photo sign posts 180501, the video sign 180502.
 */
public class DetectorHandThread extends Thread {
    private static final int DETECTOR_HAND_TIME_INFO = 180501;
    private static final int DETECTOR_HAND_VIDEO = 180502;

    private Handler handler;
    private byte[] yuv;
    private int width, height;
    private volatile boolean isRun = true;
    private volatile boolean action = true;
    private volatile boolean recording;
    private volatile int nowHand = -1;
    private volatile int lastHand = -1;

    public DetectorHandThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (isRun) {
            byte[] frame = null;
            int w = 0, h = 0;
            // The frame is taken and yuv cleared under the same lock setYuvInfo uses, so each
            // frame is detected at most once; while action is false the latest frame just waits
            // here.
            synchronized (this) {
                if (action && yuv != null) {
                    frame = yuv;
                    w = width;
                    h = height;
                    yuv = null;
                }
            }
            if (frame != null) {
                int sign = HandRecognizer.detect(frame, w, h);
                lastHand = nowHand;
                nowHand = sign;
                // A sign counts when two detections in a row find it; then detection pauses
                // until the screen calls setAction(true).
                if (sign != -1 && nowHand == lastHand) {
                    // The photo sign is ignored while recording; the video sign counts in either
                    // state.
                    if (sign == HandRecognizer.SIGN_PHOTO && !recording) {
                        action = false;
                        handler.sendEmptyMessage(DETECTOR_HAND_TIME_INFO);
                    } else if (sign == HandRecognizer.SIGN_VIDEO) {
                        action = false;
                        handler.sendEmptyMessage(DETECTOR_HAND_VIDEO);
                    }
                }
            }
            try {
                // Sleeping 100 ms caps detection at about ten frames a second; cancel's interrupt
                // cuts the sleep short, and because isRun is already false the loop then ends.
                sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps only the newest frame.
    public synchronized void setYuvInfo(byte[] yuv, int width, int height) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Setting both values to -1 means the next detection cannot count on its own: a sign of 3 then
     * gives lastHand -1 and nowHand 3, which do not match.
     */
    public void setNowHand(int nowHand) {
        this.nowHand = nowHand;
    }

    public void setLastHand(int lastHand) {
        this.lastHand = lastHand;
    }

    public void cancel() {
        isRun = false;
        this.interrupt();
    }
}
