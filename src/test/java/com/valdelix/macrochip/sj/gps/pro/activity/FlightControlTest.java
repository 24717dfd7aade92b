/*
 * Tests take-off, landing, the hand-sign camera feature and target tracking on the control screen.
 * Each button is confirmed by sliding its dialog by a chosen fraction. The test then watches the
 * type-2 UDP control packets for single bits or for the byte 8 value. For the vision features,
 * video playback is stopped and the test feeds its own YUV frames to mFrameRender.onFrame. It
 * reads the tracking result back by drawing the overlay view and searching for green pixels.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fh.lib.FHSDK;
import com.handrec.HandRecognizer;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.macrochip.sj.gps.pro.AircraftTest;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.Arrays;

import static android.view.MotionEvent.*;
import static com.valdelix.macrochip.sj.gps.pro.activity.VideoTest.count;
import static com.valdelix.macrochip.sj.gps.pro.activity.VideoTest.tag;
import static org.junit.Assert.*;

public class FlightControlTest extends AircraftTest {
    ControlActivity a;
    View fv;

    /**
     * Clicks the button and slides the dialog that opens by fraction f, where 1f is a full slide.
     */
    Dialog unlock(View button, float f) {
        button.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        slide(d.findViewById(R.id.slide_unlock_view), f);
        return d;
    }

    boolean flag(int bit, boolean set) throws Exception {
        // Waits for a type-2 packet whose byte 4 has the given bit in the wanted state, and
        // returns true once one arrives.
        return receiveUdp(d -> d[3] == 2 && ((d[4] & bit) != 0) == set) != null;
    }

    @Test // 16
    public void takeOffAndLand() throws Exception {
        a = control();
        unlock(a.toFlyBtn, 1f);
        // Take-off must set bit 1 and disable the button; one second later the bit clears and the
        // button is enabled again.
        assertTrue(flag(1, true) && !a.toFlyBtn.isEnabled());
        idle(1000);
        assertTrue(a.toFlyBtn.isEnabled() && flag(1, false));
        // Landing does the same with bit 2.
        unlock(a.toLandBtn, 1f);
        assertTrue(flag(2, true) && !a.toLandBtn.isEnabled());
        idle(1000);
        assertTrue(a.toLandBtn.isEnabled());
    }

    @Test // rule: a short slide does not unlock
    public void shortSlide() throws Exception {
        a = control();
        Dialog d = unlock(a.toFlyBtn, 0.5f);
        idle(1000);
        assertTrue(d.isShowing() && a.toFlyBtn.isEnabled());
        // With a 1 s timeout, receiving any packet must time out, which proves the half slide sent
        // nothing.
        udp.setSoTimeout(1000);
        assertThrows(SocketTimeoutException.class, () -> receiveUdp(x -> true));
    }

    @Test // 18
    public void gesture() throws Exception {
        a = control();
        unlock(a.detectorHandBtn, 1f);
        // testSign forces the recognizer's result, and a photo sign must start the countdown at 3.
        HandRecognizer.testSign = HandRecognizer.SIGN_PHOTO;
        waitFor(() -> "3".equals(a.handCountDownTv.getText().toString()));
        HandRecognizer.testSign = HandRecognizer.SIGN_VIDEO;
        // Runs the countdown to its end; exactly one .jpg must then exist, with recording still
        // off until the video sign has been held.
        idle(3000);
        waitFor(() -> count(".jpg") == 1);
        assertFalse(tag(a.recVideoBtn));
        idle(1200);
        waitFor(() -> tag(a.recVideoBtn));
    }

    @Test // rule: a sign seen in one frame only does not count
    public void gestureOnce() throws Exception {
        a = control();
        unlock(a.detectorHandBtn, 1f);
        // Stops playback so that only the test's frames reach the renderer; the sleep gives the
        // stop time to take effect.
        FHSDK.stopPlay();
        Thread.sleep(300);
        byte[] f = frame(0, 0);
        HandRecognizer.testSign = HandRecognizer.SIGN_PHOTO;
        // The photo sign is seen in one frame and the next frame shows none, so no countdown may
        // start.
        a.mFrameRender.onFrame(f, 1280, 720);
        Thread.sleep(500);
        HandRecognizer.testSign = HandRecognizer.NONE;
        a.mFrameRender.onFrame(f, 1280, 720);
        Thread.sleep(500);
        idle(100);
        assertEquals("", a.handCountDownTv.getText().toString());
    }

    static byte[] frame(int x, int y) {
        // This is a 4:2:0 buffer: a 1280 x 720 luma plane followed by half as many chroma bytes,
        // 1,382,400 in all.
        byte[] f = new byte[1280 * 720 * 3 / 2];
        Arrays.fill(f, (byte) 0x80);
        Arrays.fill(f, 0, 1280 * 720, (byte) 0x30);
        // Draws a bright 80 x 80 square into the luma plane; frame(900, 320) fills rows 320 to 399
        // and columns 900 to 979, while x = 0 leaves the frame plain.
        for (int j = y; j < y + 80 && x > 0; j++) Arrays.fill(f, j * 1280 + x, j * 1280 + x + 80, (byte) 0xf0);
        return f;
    }

    int boxLeft() {
        Bitmap b = Bitmap.createBitmap(fv.getWidth(), fv.getHeight(), Bitmap.Config.ARGB_8888);
        fv.draw(new Canvas(b));
        // Scans the middle row for the first pure green pixel, and returns -1 if there is none.
        for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, fv.getHeight() / 2) == Color.GREEN) return x;
        return -1;
    }

    void drag(float l, float t, float r, float b) {
        // Maps 1280 x 720 frame coordinates to screen coordinates; a screen 1560 wide gives sx =
        // 1.21875.
        float sx = GLFrameRenderer.mScreenWidth / 1280f, sy = GLFrameRenderer.mScreenHeight / 720f;
        touch(fv, ACTION_DOWN, l * sx, t * sy);
        touch(fv, ACTION_MOVE, r * sx, b * sy);
        touch(fv, ACTION_UP, r * sx, b * sy);
    }

    void startTracking() throws Exception {
        a = control();
        unlock(a.trackBtn, 1f);
        FHSDK.stopPlay();
        Thread.sleep(300);
        // The overlay view is the second child of the content root's first child.
        fv = ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The selection 850 to 1030 by 270 to 450 encloses the square that frame(900, 320) draws.
        drag(850, 270, 1030, 450);
        byte[] f = frame(900, 320);
        // Frames are fed repeatedly until the tracker draws a box.
        waitFor(() -> {
            a.mFrameRender.onFrame(f, 1280, 720);
            return boxLeft() >= 0;
        });
    }

    @Test // 19
    public void tracking() throws Exception {
        startTracking();
        int left = boxLeft();
        // The square moves 40 px to the right, so the box must move right and a turn command must
        // be sent, with byte 8 above 0x80.
        byte[] f = frame(940, 320);
        receiveUdp(d -> d[3] == 2 && (d[8] & 0xff) > 0x80);
        waitFor(() -> {
            a.mFrameRender.onFrame(f, 1280, 720);
            return boxLeft() > left;
        });
        // Reads the private trackThread by reflection, because the test must check that the thread
        // ends within 1 s of destroy.
        java.lang.reflect.Field field = ControlActivity.class.getDeclaredField("trackThread");
        field.setAccessible(true);
        Thread track = (Thread) field.get(a);
        destroy(a);
        track.join(1000);
        assertFalse(track.isAlive());
    }

    boolean lostToast() {
        return a.getString(R.string.lost_please_reselect_the_target).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test // rule: a lost track stops the turn and clears the box; so does a box too small
    public void lostTrack() throws Exception {
        startTracking();
        receiveUdp(d -> d[3] == 2 && (d[8] & 0xff) > 0x80);
        // An empty frame loses the target: the lost toast appears, the box clears, and byte 8
        // returns to 0x80.
        byte[] f = frame(0, 0);
        waitFor(() -> {
            a.mFrameRender.onFrame(f, 1280, 720);
            return lostToast();
        });
        idle(200);
        assertEquals(-1, boxLeft());
        receiveUdp(d -> d[3] == 2 && (d[8] & 0xff) == 0x80);
        ShadowToast.reset();
        // A 10 x 10 selection is too small, so it must give the same lost toast.
        drag(600, 300, 610, 310);
        idle(10);
        assertTrue(lostToast());
    }
}
