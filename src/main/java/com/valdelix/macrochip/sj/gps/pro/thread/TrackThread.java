/*
 * Follows a chosen box from frame to frame on a background thread. setFollowData stores the box;
 * the next frame builds a luma template from it, and each later frame is searched around the last
 * position for the place that differs least from that template. A match moves the box and posts a
 * copy plus the time taken; a mean difference above MAX_DIFF posts FOLLOW_LOST and stops
 * following. Frames pass under frameLock while box and follow state use the object's own monitor,
 * so setYuvInfo never waits on a running track.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.os.Handler;

/**
 * Visual tracking: a template of the chosen box (luma, 4-px grid) is matched in each new frame
 * within 48 px of the last place. Boxes are {l, t, w, h} in the 1280x720 frame.
 */
public class TrackThread extends Thread {
    private static final int FOLLOW_LOST = 180600;
    private static final int FOLLOW_RECT = 180601;
    private static final int FOLLOW_RUN_TIME = 180602;
    /**
     * Search reach and step, template sample spacing and the largest mean luma difference per
     * sample still taken as a match, all in 1280x720 pixels.
     */
    private static final int SEARCH = 48, STEP = 2, GRID = 4, MAX_DIFF = 30;

    private Handler handler;
    private volatile boolean isRun = true;
    private final Object frameLock = new Object();
    private byte[] yuv;
    private int width, height;
    private boolean follow;
    private boolean newTarget;
    private int[] box;
    private int[] template;

    public TrackThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (isRun) {
            byte[] frame;
            int w, h;
            synchronized (frameLock) {
                // Taking the frame and nulling yuv means only the newest frame is tracked and none
                // is tracked twice.
                frame = yuv;
                w = width;
                h = height;
                yuv = null;
            }
            if (frame != null) {
                track(frame, w, h);
            } else {
                try {
                    sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void track(byte[] frame, int w, int h) {
        if (!follow)
            return;
        long begin = System.currentTimeMillis();
        int bw = box[2], bh = box[3];
        if (newTarget) {
            // The template comes from the first frame after the box was chosen.
            template = new int[((bw + GRID - 1) / GRID) * ((bh + GRID - 1) / GRID)];
            int k = 0;
            for (int y = 0; y < bh; y += GRID)
                for (int x = 0; x < bw; x += GRID)
                    template[k++] = luma(frame, w, h, box[0] + x, box[1] + y);
            newTarget = false;
            return;
        }
        long best = Long.MAX_VALUE;
        int bestL = box[0], bestT = box[1];
        // Steps of 2 from -48 to 48 give 49 offsets per axis, 2401 candidate places; those that
        // would put the box outside 1280x720 are skipped.
        for (int dy = -SEARCH; dy <= SEARCH; dy += STEP) {
            for (int dx = -SEARCH; dx <= SEARCH; dx += STEP) {
                int l = box[0] + dx, t = box[1] + dy;
                if (l < 0 || t < 0 || l + bw > 1280 || t + bh > 720)
                    continue;
                long sum = 0;
                int k = 0;
                // The row loop stops once the sum already reaches the best so far, since that
                // place can no longer win.
                for (int y = 0; y < bh && sum < best; y += GRID)
                    for (int x = 0; x < bw; x += GRID)
                        sum += Math.abs(luma(frame, w, h, l + x, t + y) - template[k++]);
                if (sum < best) {
                    best = sum;
                    bestL = l;
                    bestT = t;
                }
            }
        }
        // The integer mean over the samples decides loss; with 375 samples a best sum of 11625 or
        // more loses the target.
        if (best / template.length > MAX_DIFF) {
            follow = false;
            handler.sendEmptyMessage(FOLLOW_LOST);
            return;
        }
        box[0] = bestL;
        box[1] = bestT;
        // A copy is sent so later moves of box do not change what the handler receives.
        handler.sendMessage(handler.obtainMessage(FOLLOW_RECT, box.clone()));
        handler.sendMessage(handler.obtainMessage(FOLLOW_RUN_TIME, System.currentTimeMillis() - begin));
    }

    // Y value at (x, y) of the 1280x720 frame, scaled to the real frame size.
    private static int luma(byte[] frame, int w, int h, int x, int y) {
        // Only the first w*h bytes, the luma plane, are read; for example x=640 in a 640-wide
        // frame reads column 320.
        return frame[(y * h / 720) * w + x * w / 1280] & 0xFF;
    }

    public synchronized void setFollowData(int[] rect) {
        // Cloned so tracking never moves the caller's array; newTarget makes the next frame
        // rebuild the template.
        box = rect.clone();
        newTarget = true;
        follow = true;
    }

    public synchronized void setFollow(boolean follow) {
        this.follow = follow;
    }

    // Keeps only the newest frame.
    public void setYuvInfo(byte[] yuv, int width, int height) {
        synchronized (frameLock) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }
    }

    public void cancel() {
        isRun = false;
        this.interrupt();
    }
}
