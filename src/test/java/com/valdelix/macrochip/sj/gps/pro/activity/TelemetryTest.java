/*
 * Checks how the control screen turns telemetry frames into outputs: battery and GPS icons, the
 * distance readout, the alert timeout, the prompt dialog, flight toasts and saved flight records.
 * Helpers build the distance frame (type 2) and the voltage frame (type 0) from little-endian
 * 16-bit fields. Every step goes through tcpSync, so each assertion runs after the screen has
 * handled the frames.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.valdelix.macrochip.sj.gps.pro.R.drawable.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TelemetryTest extends ControlTest {
    // distance, height, speed in tenths, then the status byte
    static byte[] dist(int d, int h, int s, int status) {
        // Each value is split low byte first; for example, 7500 = 0x1d4c goes out as 0x4c, 0x1d.
        return frame(2, d, d >> 8, h, h >> 8, s, s >> 8, 0, 0, status);
    }

    static byte[] volts(int plane, int remote) {
        // Plane and remote voltage raw values are each sent low byte first.
        return frame(0, plane, plane >> 8, remote, remote >> 8);
    }

    ImageView view(int id) {
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void icons(int plane, int remote) {
        assertEquals(plane, icon(view(R.id.plane_v_iv)));
        assertEquals(remote, icon(view(R.id.remote_control_v_iv)));
    }

    // Job 22: battery icons both ways, GPS icon, alert timeout, error prompt, route toasts
    @Test
    public void telemetry() throws Exception {
        a = control();
        // A 0x30 frame carrying 2 must select the ic_gps_2 background.
        tcpSync(volts(1180, 385), frame(0x30, 2));
        icons(ic_plane_v_5, ic_remote_control_3);
        assertEquals(ic_gps_2, shadowOf(view(R.id.gps_status_iv).getBackground()).getCreatedFromResId());
        // Float voltages in frames 0x37 (7.5) and 0x38 (3.65) replace the raw values: plane level
        // 2 and remote level 1.
        tcpSync(frame(0x37, floatLe(7.5f)), frame(0x38, floatLe(3.65f)));
        icons(ic_plane_v_2, ic_remote_control_1);
        // The s2 marker is still shown at 4900 ms and is cleared by 5000 ms.
        idle(4900);
        assertEquals("s2", text(R.id.plane_alert_tv));
        idle(100);
        assertEquals("", text(R.id.plane_alert_tv));
        // A 0x0c frame carrying 2 shows prompt text 2, and a type-8 frame carrying 2 gives the
        // begin-flying toast. Below, 0x0c with 0xff closes the prompt and type 8 with 4 gives
        // flight-complete.
        tcpSync(frame(0x0c, 2), frame(8, 2));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getResources().getStringArray(R.array.prompt)[2], shadowOf(prompt).getMessage().toString());
        assertEquals(a.getString(R.string.begin_flying), ShadowToast.getTextOfLatestToast());
        tcpSync(frame(0x0c, 0xff), frame(8, 4));
        assertFalse(prompt.isShowing());
        assertEquals(a.getString(R.string.flight_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryLevels() throws Exception {
        a = control();
        // Tests the boundaries: plane 1170 is level 5 and 1169 is level 4, remote 400 is level 5
        // and 399 is level 4; remote 359 and plane 1049 both give level 0.
        tcpSync(volts(1170, 400));
        icons(ic_plane_v_5, ic_remote_control_5);
        tcpSync(volts(1169, 399));
        icons(ic_plane_v_4, ic_remote_control_4);
        tcpSync(volts(1180, 359));
        icons(ic_plane_v_4, ic_remote_control_0);
        tcpSync(volts(1049, 400));
        icons(ic_plane_v_0, ic_remote_control_5);
        // After a 0x0b frame carrying 1, float 8.0 gives plane level 5 and 7.99 gives level 4.
        tcpSync(frame(0x0b, 1), frame(0x37, floatLe(8f)));
        assertEquals(ic_plane_v_5, icon(view(R.id.plane_v_iv)));
        tcpSync(frame(0x37, floatLe(7.99f)));
        assertEquals(ic_plane_v_4, icon(view(R.id.plane_v_iv)));
        // A 0x0b frame carrying 0x0f gives plane level 1, and then 7.19 gives level 0.
        tcpSync(frame(0x0b, 0x0f));
        assertEquals(ic_plane_v_1, icon(view(R.id.plane_v_iv)));
        tcpSync(frame(0x37, floatLe(7.19f)));
        assertEquals(ic_plane_v_0, icon(view(R.id.plane_v_iv)));
    }

    @Test
    public void readoutResetAfterThreeStops() throws Exception {
        a = control();
        tcpSync(dist(125, 30, 15, 0));
        String shown = text(R.id.plane_distance_info_tv);
        assertEquals("D:12.5  H:3.0  DS:1.5  VS:0.0", shown);
        // A single 0x0f-status frame leaves the readout unchanged; only the third one in a row
        // resets it.
        tcpSync(dist(0, 0, 0, 0x0f));
        assertEquals(shown, text(R.id.plane_distance_info_tv));
        tcpSync(dist(0, 0, 0, 0x0f), dist(0, 0, 0, 0x0f));
        // The reset text uses single spaces, unlike the double-spaced live readout.
        assertEquals("D:0.0 H:0.0 DS:0.0 VS:0.0", text(R.id.plane_distance_info_tv));
    }

    void assertRecord(FlightBean b, float d, float h, float s) {
        assertEquals(d, b.getDistance(), 0.01);
        assertEquals(h, b.getAltitude(), 0.01);
        assertEquals(s, b.getSpeed(), 0.01);
    }

    // Job 23: the record keeps the maxima (distance capped at 600), saved at a stop; the next flight starts anew
    @Test
    public void flightRecord() throws Exception {
        a = control();
        // The maxima are 7500, which is 750.0 capped to 600, height 120 which gives 12, and speed
        // 30 which gives 3, even though later values are lower.
        tcpSync(dist(7500, 100, 30, 0), dist(200, 120, 10, 0));
        // A 0x0b frame carrying 2 ends the flight and saves the record.
        tcpSync(frame(0x0b, 2));
        List<FlightBean> all = new FlightDao(a).getAll();
        assertEquals(1, all.size());
        assertRecord(all.get(0), 600, 12, 3);
        idle(1000);
        // The next flight saves its own maxima at a 0x0b frame carrying 8: 50, 10 and 10 give 5, 1
        // and 1, and getAll lists this newest record first.
        tcpSync(dist(50, 10, 10, 0), frame(0x0b, 8));
        all = new FlightDao(a).getAll();
        assertEquals(2, all.size());
        assertRecord(all.get(0), 5, 1, 1);
    }
}
