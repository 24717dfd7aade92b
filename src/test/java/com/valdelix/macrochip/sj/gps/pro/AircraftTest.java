/*
 * Base for Robolectric tests that act as the aircraft on the local machine. Each test gets a fresh
 * TCP server and UDP socket on free ports, published as system properties, and starts screens
 * through start or controlController; after the test those screens are torn down and shared static
 * state is reset. Tests push aircraft frames with sendTcp, read the app's commands with
 * receiveUdp, answer with sendUdp, and drive the main looper with waitFor or idle.
 */
package com.valdelix.macrochip.sj.gps.pro;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.handrec.HandRecognizer;
import com.valdelix.macrochip.sj.gps.pro.activity.ControlActivity;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the aircraft's part on 127.0.0.1 (a TCP server and a UDP socket) and starts the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AircraftTest {
    protected ServerSocket tcpServer;
    protected Socket tcp;
    protected DatagramSocket udp;
    /** Where the app's UDP commands come from, so that the aircraft can answer. */
    protected SocketAddress phone;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startAircraft() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port; accept and receive each give up after 5 s.
        tcpServer = new ServerSocket(0, 5, local);
        tcpServer.setSoTimeout(5000);
        udp = new DatagramSocket(0, local);
        udp.setSoTimeout(5000);
        System.setProperty("aircraft.tcp.port", String.valueOf(tcpServer.getLocalPort()));
        System.setProperty("aircraft.udp.port", String.valueOf(udp.getLocalPort()));
    }

    @After
    public void stopAll() throws IOException {
        for (ActivityController<?> controller : controllers) {
            // Screens already destroyed through destroy are skipped so none is destroyed twice.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // These statics outlive a test, so they are put back to their defaults before the next
        // one.
        HandRecognizer.testSign = HandRecognizer.NONE;
        PlayInfo.deviceId = null;
        PlayInfo.firmwareVer = null;
        PlayInfo.playType = 0;
        if (tcp != null) tcp.close();
        tcpServer.close();
        udp.close();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected void destroy(Activity a) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == a) controller.pause().stop().destroy();
        }
    }

    protected ActivityController<ControlActivity> controlController() {
        // Permissions and the save path are in place before the control screen is built, so its
        // setup runs with them.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MyApplication.getInstance().initMainSaveFilePath();
        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
        controllers.add(controller);
        return controller;
    }

    protected ControlActivity control() {
        return controlController().get();
    }

    /** The class name of the next screen that the activity started, or null. */
    protected static String next(Activity from) {
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        // Each call consumes the recorded start, so a second call returns the next one or null.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** An aircraft frame: 5a 5f, length, type, payload, check byte. */
    protected static byte[] frame(int type, int... payload) {
        byte[] data = new byte[payload.length + 5];
        data[0] = 0x5a;
        data[1] = 0x5f;
        // The length byte counts the type plus the payload: frame(0x02) with no payload is 5a 5f
        // 01 02 03.
        data[2] = (byte) (payload.length + 1);
        data[3] = (byte) type;
        for (int i = 0; i < payload.length; i++) data[4 + i] = (byte) payload[i];
        // The last byte starts at 0 and collects the XOR of byte 2 up to the byte before it, here
        // 01 ^ 02 = 03.
        for (int i = 2; i < data.length - 1; i++) data[data.length - 1] ^= data[i];
        return data;
    }

    protected void sendTcp(byte[]... frames) throws IOException {
        // The app's connection is accepted on the first send and reused for the rest of the test.
        if (tcp == null) tcp = tcpServer.accept();
        for (byte[] f : frames) tcp.getOutputStream().write(f);
        tcp.getOutputStream().flush();
    }

    /** Reads the app's UDP commands until one matches. */
    protected byte[] receiveUdp(Predicate<byte[]> match) throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            // Each receive blocks up to 5 s, so a silent app fails with a socket timeout rather
            // than the assertion below.
            udp.receive(packet);
            phone = packet.getSocketAddress();
            byte[] data = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
            if (match.test(data)) return data;
        }
        throw new AssertionError("no matching UDP command");
    }

    protected void sendUdp(byte[] data) throws IOException {
        // phone is null until receiveUdp gets a packet, so a test must receive a command before it
        // can answer.
        udp.send(new DatagramPacket(data, data.length, phone));
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs messages that the app's threads posted to the main looper; the short
            // sleep gives those threads time to post more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by the given time, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Slides an unlock view from its start to the given fraction of its width. */
    protected static void slide(View slider, float fraction) {
        // A view that was never laid out gets a 600x80 box, so fractions of its width are real
        // distances.
        if (slider.getWidth() == 0) slider.layout(0, 0, 600, 80);
        float y = slider.getHeight() / 2f;
        // The press starts 10 px in, near the start of the bar.
        touch(slider, MotionEvent.ACTION_DOWN, 10, y);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * fraction, y);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * fraction, y);
    }
}
