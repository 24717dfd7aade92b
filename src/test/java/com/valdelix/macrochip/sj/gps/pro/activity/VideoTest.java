/*
 * Robolectric tests of the control screen's video features: the live picture, photos, recording,
 * the VR and flip switches, and the show/hide buttons. Each test opens ControlActivity through the
 * AircraftTest helpers, drives it with clicks or aircraft frames sent over TCP, and polls with
 * waitFor, because frames and notices arrive on other threads. Saved media is checked by counting
 * files in MyApplication.SAVE_PATH.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.FunctionUtils;
import com.valdelix.macrochip.sj.gps.pro.AircraftTest;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Objects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AircraftTest {
    /**
     * If the folder is missing or unreadable, listFiles gives null and requireNonNull throws, so
     * the test fails instead of counting zero.
     */
    static int count(String ext) {
        int n = 0;
        for (File f : Objects.requireNonNull(new File(MyApplication.SAVE_PATH).listFiles())) if (f.getName().endsWith(ext)) n++;
        return n;
    }

    /**
     * These views keep an on/off state in their tag; a view with no tag would make the unboxing
     * throw.
     */
    static boolean tag(android.view.View v) {
        return (boolean) v.getTag();
    }

    @Test // 11
    public void liveVideo() throws Exception {
        ControlActivity a = control();
        // 1280x720 is the fixed size the FHSDK stub plays, and the stub also reports it in a
        // stream notice after the first frame.
        waitFor(() -> !tag(a.backgroundIv) && a.streamInfoTv.getText().toString().contains("1280x720"));
        assertEquals(1280, a.mFrameRender.getFrameWidth());
    }

    @Test // 12
    public void photo() throws Exception {
        ControlActivity a = control();
        waitFor(() -> a.mFrameRender.getFrame() != null);
        a.photoBtn.performClick();
        waitFor(() -> count(".jpg") == 1);
        Thread.sleep(900);
        // An aircraft frame of type 3 is expected to take a second photo, giving two .jpg files.
        sendTcp(frame(3));
        waitFor(() -> count(".jpg") == 2);
    }

    @Test // 13
    public void recording() throws Exception {
        ActivityController<ControlActivity> c = controlController();
        ControlActivity a = c.get();
        a.audioRecordBtn.performClick();
        assertFalse(tag(a.audioRecordBtn));
        a.audioRecordBtn.performClick();
        waitFor(() -> tag(a.audioRecordBtn));
        a.recVideoBtn.performClick();
        assertTrue(tag(a.recVideoBtn) && !a.photoBtn.isEnabled() && count(".h264") == 1);
        // Frame type 4 carries a record flag: 0x20 is expected to stop recording and re-enable the
        // photo button, and 0x10 to start recording again.
        sendTcp(frame(4, 0x20));
        waitFor(() -> !tag(a.recVideoBtn) && a.photoBtn.isEnabled());
        sendTcp(frame(4, 0x10));
        waitFor(() -> tag(a.recVideoBtn));
        c.pause();
        assertFalse(tag(a.recVideoBtn));
    }

    @Test // 14
    public void vrFlipAndBars() {
        ControlActivity a = control();
        // vr and rev are static, so earlier tests may leave them set; checks compare with the
        // values read here. For example, if vr was true, it is false after the click and the
        // background is ic_vr_off.
        boolean vr = GLFrameRenderer.vr, rev = GLFrameRenderer.rev;
        a.vrBtn.performClick();
        assertEquals(!vr, GLFrameRenderer.vr);
        assertEquals(vr ? R.drawable.ic_vr_off : R.drawable.ic_vr_on, shadowOf(a.vrBtn.getBackground()).getCreatedFromResId());
        a.revBtn.performClick();
        assertEquals(!rev, GLFrameRenderer.rev);
        a.showControlBtn.performClick();
        assertFalse(a.controlLayout1.isShown() || a.controlLayout2.isShown());
        a.showControlBtn.performClick();
        assertTrue(a.controlLayout1.isShown() && a.controlLayout2.isShown());
        boolean shown = a.gpsFollowBtn.isShown();
        a.showFollowBtn.performClick();
        assertTrue(a.gpsFollowBtn.isShown() != shown && a.trackBtn.isShown() != shown);
        a.showFollowBtn.performClick();
        assertTrue(a.gpsFollowBtn.isShown() == shown && a.trackBtn.isShown() == shown);
    }

    @Test // rule: a recording runs once, is written, and stops once
    public void recordStartStop() throws Exception {
        ControlActivity a = control();
        int[] n = new int[3];
        FunctionUtils.OnRecordListener l = new FunctionUtils.OnRecordListener() {
            public void onStart() { n[0]++; }
            public void onStop() { n[1]++; }
        };
        // A stop before any start must not call onStop, since the final check wants exactly one
        // stop.
        FunctionUtils.record(a, false, false, l);
        a.mFrameRender.setOnYuvUpdateListener((y, w, h) -> n[2]++);
        FunctionUtils.record(a, false, true, l);
        FunctionUtils.record(a, false, true, l);
        // More than two frames must reach the renderer during the recording, so the file gets
        // frame data before the stop.
        waitFor(() -> n[2] > 2);
        FunctionUtils.record(a, false, false, l);
        FunctionUtils.record(a, false, false, l);
        assertArrayEquals(new int[]{1, 1}, new int[]{n[0], n[1]});
        File[] f = new File(MyApplication.SAVE_PATH).listFiles();
        assertTrue(f.length == 1 && f[0].length() > 200);
    }
}
