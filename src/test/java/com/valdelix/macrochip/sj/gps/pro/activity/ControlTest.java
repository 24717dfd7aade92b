/*
 * Builds on AircraftTest with helpers for making frames and syncing with the control screen. cat
 * joins byte arrays, alert wraps text in a type-5 frame, and floatLe splits a float into
 * little-endian bytes. tcpSync appends a numbered alert as a marker, so seeing that text proves
 * the frames before it were handled.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.macrochip.sj.gps.pro.AircraftTest;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the control screen's tests. */
public abstract class ControlTest extends AircraftTest {
    /**
     * This is the screen under test; tcpSync reads its alert view, so a must be assigned first.
     */
    ControlActivity a;
    int syncs;

    /** Sends the frames in one packet with an alert behind them, and waits until the screen has taken them. */
    void tcpSync(byte[]... frames) throws Exception {
        // The counter makes each marker unique (s1, s2, ...), so a later sync can never match an
        // earlier sync's text.
        String s = "s" + ++syncs;
        sendTcp(cat(cat(frames), alert(s)));
        waitFor(() -> s.contentEquals(((TextView) a.findViewById(R.id.plane_alert_tv)).getText()));
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static byte[] alert(String s) {
        // getBytes uses the platform's default charset.
        byte[] b = s.getBytes();
        int[] p = new int[b.length];
        for (int i = 0; i < b.length; i++) p[i] = b[i];
        return frame(5, p);
    }

    static int[] floatLe(float f) {
        int v = Float.floatToIntBits(f);
        // Each int is the bit pattern shifted by 0, 8, 16 and 24 bits, so its low byte is the
        // matching little-endian byte.
        return new int[]{v, v >> 8, v >> 16, v >> 24};
    }

    static int icon(ImageView v) {
        // Returns the resource id that the view's drawable was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static void unlock() {
        // Slides the newest dialog's slider all the way; this fails if no dialog is showing.
        slide(ShadowDialog.getLatestDialog().findViewById(R.id.slide_unlock_view), 1f);
    }

    byte[] readTcp(int n) throws IOException {
        tcp.setSoTimeout(5000);
        byte[] got = new byte[n];
        // Loops because a single read may return fewer bytes than asked; the 5 s timeout makes a
        // stalled read throw SocketTimeoutException.
        for (int i = 0; i < n; ) i += tcp.getInputStream().read(got, i, n - i);
        return got;
    }
}
