/*
 * Checks how the app's link layer splits incoming TCP bytes into frames and skips truncated
 * frames. It also checks how UDP packets set the map circle from the device id, and that commands
 * written through MyApplication arrive unchanged. The distance frame DIST is shared by the first
 * two tests.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.ws.maplibrary.CustomMapView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ControlLinkTest extends ControlTest {
    /**
     * The payload holds little-endian 16-bit fields in tenths: 0x7d,0 = 125 gives D:12.5, 30 gives
     * H:3.0, 15 gives DS:1.5, and 0xfb,0xff = -5 gives VS:-0.5. The last byte is the status.
     */
    static final byte[] DIST = frame(2, 0x7d, 0, 30, 0, 15, 0, 0xfb, 0xff, 0);

    // Job 8: one TCP packet, a distance frame to data() and an alert frame through the SDK
    @Test
    public void tcpPacketWithTwoFrames() throws Exception {
        ControlActivity a = control();
        TextView dist = a.findViewById(R.id.plane_distance_info_tv), alert = a.findViewById(R.id.plane_alert_tv);
        sendTcp(cat(DIST, alert("Low battery")));
        waitFor(() -> "Low battery".equals(alert.getText().toString()));
        assertEquals("D:12.5  H:3.0  DS:1.5  VS:-0.5", dist.getText().toString());
        // header bytes inside a payload, on and off a byte boundary, do not cut the frame
        sendTcp(cat(frame(2, 0x5a, 0x5f, 0x05, 0xa5, 0xf0, 0, 0, 0, 0), alert("Low GPS")));
        waitFor(() -> "Low GPS".equals(alert.getText().toString()));
        // D comes from 0x5f5a = 24410, which gives 2441.0. H comes from 0xa505 = 42245, which is
        // -23291 as a signed value and gives -2329.1. DS comes from 0xf0 = 240, which gives 24.0.
        assertEquals("D:2441.0  H:-2329.1  DS:24.0  VS:0.0", dist.getText().toString());
    }

    @Test
    public void shortFrameIsSkipped() throws Exception {
        ControlActivity a = control();
        TextView dist = a.findViewById(R.id.plane_distance_info_tv), alert = a.findViewById(R.id.plane_alert_tv);
        String zero = dist.getText().toString();
        // Only the first 8 bytes of DIST are sent, so the frame is too short and must be dropped
        // while the alert behind it still gets through.
        sendTcp(cat(Arrays.copyOf(DIST, 8), alert("A1")));
        waitFor(() -> "A1".equals(alert.getText().toString()));
        assertEquals(zero, dist.getText().toString());
        // Here the alert is cut to 6 bytes instead; the readout updates, and after a further 100
        // ms the old alert text must still stand.
        sendTcp(cat(DIST, Arrays.copyOf(alert("A2"), 6)));
        waitFor(() -> dist.getText().toString().startsWith("D:12.5"));
        idle(100);
        assertEquals("A1", alert.getText().toString());
    }

    // Job 9: the device id sets the map circle on each UDP packet
    @Test
    public void udpSetsCircle() throws Exception {
        control();
        CustomMapView.showCircle = false;
        PlayInfo.deviceId = "720R";
        // The app sends once, and the test receives it, before the test replies with sendUdp.
        MyApplication.getInstance().writeUDPCmd(new byte[]{1});
        receiveUdp(d -> true);
        sendUdp(new byte[]{1});
        // Device id 720R gives a radius of 300 and turns the circle on; S5 then gives a radius of
        // 100.
        waitFor(() -> CustomMapView.CIRCLE_RADIUS == 300 && CustomMapView.showCircle);
        PlayInfo.deviceId = "S5";
        sendUdp(new byte[]{1});
        waitFor(() -> CustomMapView.CIRCLE_RADIUS == 100);
    }

    // Job 10: commands reach the aircraft's address
    @Test
    public void commandsReachTheAircraft() throws Exception {
        byte[] cmd = {0x5a, 0x55, 0x02, 0x0b, 0x01, 0x08};
        MyApplication.getInstance().writeUDPCmd(cmd);
        assertArrayEquals(cmd, receiveUdp(d -> true));
        int[] type = {0};
        MyApplication.getInstance().setAnalysisListener((t, b) -> type[0] = t);
        // A type-0 frame with four zero bytes must reach the analysis listener as type 216.
        sendTcp(frame(0, 0, 0, 0, 0));
        waitFor(() -> type[0] == 216);
        MyApplication.getInstance().writeTCPCmd(cmd);
        // readTcp reads exactly 6 bytes, so any extra bytes would stay unread.
        assertArrayEquals(cmd, readTcp(6));
    }
}
