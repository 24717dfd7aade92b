/*
 * Drives the control screen's flight features against the simulated aircraft. Each test opens the
 * screen with control(), clicks buttons, and confirms the slide dialogs with unlock(). It then
 * checks the exact UDP or TCP bytes the app emits, and how the screen reacts to frames the test
 * sends back. Button state is read from each button's Boolean tag, and toasts are waited for by
 * string resource.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControlFlightTest extends ControlTest {
    boolean tag(int id) {
        // The cast unboxes the tag, so it throws NullPointerException if the button has no tag and
        // ClassCastException if the tag is not a Boolean.
        return (boolean) a.findViewById(id).getTag();
    }

    void toastIs(int res) throws InterruptedException {
        // Polls until the newest toast's text equals the given string resource.
        waitFor(() -> a.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 15: the settings popup; the aircraft asks for the settings and confirms them
    @Test
    public void settings() throws Exception {
        a = control();
        a.findViewById(R.id.setting_btn).performClick();
        assertTrue(shadowOf(MyApplication.getInstance()).getLatestPopupWindow().isShowing());
        // tcpSync returns only after the screen has handled the 0x0b frame, so the request
        // asserted next is already sent.
        tcpSync(frame(0x0b, 1));
        assertArrayEquals(new byte[]{0x5a, 0x55, 2, 0x0b, 1, 8}, receiveUdp(d -> d[3] == 0x0b));
        // A 0x0b frame carrying 0 is the aircraft's confirmation, and it must bring up the success
        // toast.
        sendTcp(frame(0x0b, 0));
        toastIs(R.string.setting_send_success);
    }

    // Job 17: return home through the dialog; the aircraft's stop alert resets it
    @Test
    public void returnHome() throws Exception {
        a = control();
        a.findViewById(R.id.go_home_btn).performClick();
        unlock();
        // Waits for a type-2 command (byte 3) whose byte 4 has bit value 4 set.
        receiveUdp(d -> d[3] == 2 && (d[4] & 4) != 0);
        assertTrue(tag(R.id.go_home_btn));
        sendTcp(alert("Stop return home"));
        waitFor(() -> !tag(R.id.go_home_btn));
    }

    /**
     * Feeds a GPS fix at fixed coordinates with the given accuracy, stamped with the current
     * elapsed-realtime clock, then idles 300 ms so the listener on the main looper runs.
     */
    void fix(float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.5);
        l.setLongitude(113.9);
        l.setAccuracy(accuracy);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle(300);
    }

    // Job 20: phone location frames once a fix comes; follow only with a good fix and the dialog
    @Test
    public void gpsFollow() throws Exception {
        a = control();
        // Accuracy 50 is too weak: the follow click must give the weak-signal toast and open no
        // dialog.
        fix(50);
        a.findViewById(R.id.gps_follow_btn).performClick();
        toastIs(R.string.weak_satellite_signal);
        assertNull(ShadowDialog.getLatestDialog());
        fix(5);
        // After the 5 m fix, a location frame must arrive whose bytes 2, 3, 13 and 16 are 0x0f, 1,
        // 5 and 0.
        receiveUdp(d -> d[2] == 0x0f && d[3] == 1 && d[13] == 5 && d[16] == 0);
        a.findViewById(R.id.gps_follow_btn).performClick();
        unlock();
        // Bytes 16 and 17 read as -1 because 0xff is signed in a Java byte.
        receiveUdp(d -> d[2] == 0x0f && d[16] == -1 && d[17] == -1);
        // A type-7 frame carrying 0 turns follow off, so the button tag must go back to false.
        sendTcp(frame(7, 0));
        waitFor(() -> !tag(R.id.gps_follow_btn));
    }

    byte[] sendWaypoints() throws Exception {
        a.findViewById(R.id.marker_send_btn).performClick();
        unlock();
        // When playType is 4, the waypoints come over TCP and exactly 133 bytes are read;
        // otherwise the test waits for a 133-byte UDP datagram.
        return PlayInfo.playType == 4 ? readTcp(133) : receiveUdp(d -> d.length == 133);
    }

    // Job 21: map shown, tapped waypoints, last one deleted, sent over UDP, or TCP for playType 4
    @Test
    public void mapWaypoints() throws Exception {
        a = control();
        a.findViewById(R.id.map_show_btn).performClick();
        View map = a.findViewById(R.id.map_layout);
        assertEquals(View.VISIBLE, map.getVisibility());
        // Gives the map a 600 x 400 size so that both taps fall inside it.
        map.layout(0, 0, 600, 400);
        // Places two waypoints at x 411.32 and x 500 on the same row; the delete click then
        // removes the second one.
        for (float x : new float[]{411.32f, 500}) {
            touch(map, MotionEvent.ACTION_DOWN, x, 88.68f);
            touch(map, MotionEvent.ACTION_UP, x, 88.68f);
        }
        a.findViewById(R.id.delete_single_marker_btn).performClick();
        byte[] d = sendWaypoints();
        ByteBuffer b = ByteBuffer.wrap(d);
        // Read big-endian, this is the bytes 5a 55 81 07.
        assertEquals(0x5a558107, b.getInt(0));
        // The waypoint's two ints at offsets 4 and 8 must both be within 1 of 10000.
        assertEquals(10000, b.getInt(4), 1);
        assertEquals(10000, b.getInt(8), 1);
        // The next slot, bytes 12 to 19, must be all zero, which proves that only one waypoint is
        // left.
        assertEquals(0, b.getLong(12));
        byte x = 0;
        // The checksum is the XOR of bytes 2 through 131; for example, 0x81 ^ 0x07 = 0x86 after
        // the first two.
        for (int i = 2; i < 132; i++) x ^= d[i];
        assertEquals(x, d[132]);
        PlayInfo.playType = 4;
        // A tcpSync with no frames only waits until the screen has taken a TCP marker, so the TCP
        // link is in use before the second send.
        tcpSync();
        assertArrayEquals(d, sendWaypoints());
    }
}
