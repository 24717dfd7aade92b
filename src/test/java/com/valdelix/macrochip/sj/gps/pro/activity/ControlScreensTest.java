/*
 * Covers the control screen's side features. These are the seek-plane map, reached by three taps
 * on the GPS icon; the hidden log panel, opened by seven taps on the remote-voltage icon; and the
 * ways of leaving the screen. next() reports which activity was started, and start() builds that
 * activity so the test can check its behaviour.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.content.Intent;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ControlScreensTest extends ControlTest {
    @Test // 25
    public void seekPlane() throws Exception {
        ControlActivity a = control();
        for (int i = 0; i < 3; i++) a.gpsStatusIv.performClick();
        assertEquals(SeekPlaneActivity.class.getName(), next(a));
        // No plane position is stored yet, so the seek screen must show the no-position toast.
        start(SeekPlaneActivity.class);
        waitFor(() -> a.getString(R.string.no_plane_position).equals(ShadowToast.getTextOfLatestToast()));
        // Frames 0x31 and 0x32 carry longitude 113.5 and latitude 22.25 as little-endian floats,
        // and they end up in the settings preferences.
        sendTcp(frame(0x31, floatLe(113.5f)), frame(0x32, floatLe(22.25f)));
        // Clears the toast record, so the count checked later covers only the second seek screen.
        ShadowToast.reset();
        waitFor(() -> a.getSharedPreferences("settings", 0).contains("plane_lat"));
        SeekPlaneActivity s = start(SeekPlaneActivity.class);
        idle(10);
        CustomMapView mv = s.findViewById(R.id.custom_mv);
        // Reads CustomMapView's private plane field by reflection, because the test needs its
        // value directly.
        Field f = CustomMapView.class.getDeclaredField("plane");
        f.setAccessible(true);
        LngLat p = (LngLat) f.get(mv);
        // Exact comparison works because 113.5 and 22.25 are exact binary floats and stay exact
        // when widened to double.
        assertTrue(p.getLongitude() == 113.5 && p.getLatitude() == 22.25 && ShadowToast.shownToastCount() == 0);
        s.findViewById(R.id.map_type_btn).performClick();
        // Each click on the map-type button flips its tag between 1 and 0.
        assertEquals(1, s.findViewById(R.id.map_type_btn).getTag());
        s.findViewById(R.id.map_type_btn).performClick();
        assertEquals(0, s.findViewById(R.id.map_type_btn).getTag());
    }

    @Test // 26
    public void logPanel() throws Exception {
        // The controller is kept so that the test can pause the activity at the end.
        ActivityController<ControlActivity> c = controlController();
        ControlActivity a = c.get();
        for (int i = 0; i < 7; i++) a.remoteControlVIv.performClick();
        assertTrue(a.logSv.isShown() && a.logControlLayout.isShown());
        // A type-5 frame with 'A','B' is an alert, and its text must also reach the log view.
        sendTcp(frame(5, 'A', 'B'));
        waitFor(() -> a.logTv.getText().toString().contains("AB"));
        a.cleanLogBtn.performClick();
        assertEquals("", a.logTv.getText().toString());
        a.closeLogBtn.performClick();
        assertFalse(a.logSv.isShown() || a.logControlLayout.isShown());
        String t = a.logScrollBtn.getText().toString();
        a.logScrollBtn.performClick();
        // The scroll button's label changes on one click and comes back on the next.
        assertNotEquals(t, a.logScrollBtn.getText().toString());
        a.logScrollBtn.performClick();
        assertEquals(t, a.logScrollBtn.getText().toString());
        a.showLogBtn.performClick();
        assertEquals(LogListActivity.class.getName(), next(a));
        sendTcp(frame(5, 'C', 'D'));
        waitFor(() -> a.logTv.getText().toString().contains("CD"));
        // Pausing the activity must write the log, including the later CD text, to a file in the
        // log directory.
        c.pause();
        File[] logs = LogRecordUtils.getLogDir().listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("CD"));
    }

    @Test // 27
    public void leaving() {
        ControlActivity a = control();
        // The back button finishes the screen at once, whereas the system back needs two presses,
        // the first of which only shows the double-click toast.
        a.backBtn.performClick();
        assertTrue(a.isFinishing());
        ControlActivity b = control();
        b.onBackPressed();
        assertTrue(!b.isFinishing() && b.getString(R.string.double_click_exit).equals(ShadowToast.getTextOfLatestToast()));
        b.onBackPressed();
        assertTrue(b.isFinishing());
        ControlActivity c = control();
        // The album button starts MediaActivity and also finishes the control screen; back from
        // the album must start ControlActivity again.
        c.albumBtn.performClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertTrue(c.isFinishing() && i.getComponent().getClassName().equals(MediaActivity.class.getName()));
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class, i).setup().get();
        m.onBackPressed();
        assertEquals(ControlActivity.class.getName(), next(m));
    }
}
