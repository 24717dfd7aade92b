/*
 * Runs the app-wide network link. onCreate opens one UDP socket, starts two daemon threads that
 * receive over UDP and TCP, and creates a single-thread executor that sends commands. Received
 * bytes are copied and posted to the main thread, to onUdpReceiveData and onTcpReceiveData, which
 * subclasses fill in. While ConfigureInfo.checkTcp is set the TCP thread connects, reads until the
 * stream ends or fails, and tries again after half a second. Clearing running in onTerminate, with
 * the sockets closed, ends both loops and further posting.
 */
package com.valdelix.baselibrary.base;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Application with the aircraft link: UDP both ways, TCP in (with reconnect) and out. */
public class BaseApplication extends Application {
    /**
     * Stays null until initMainSaveFilePath runs; the photo and recording code builds file names
     * under it.
     */
    public static String SAVE_PATH;
    /**
     * Set in onCreate, so getApp returns null before the application is created.
     */
    private static BaseApplication app;
    protected AnalysisListener analysisListener;

    private Handler mainHandler;
    private ExecutorService sender;
    private DatagramSocket udpSocket;
    /**
     * Written by the TCP thread and read by the command sender and onTerminate, hence volatile;
     * null while no connection is being made.
     */
    private volatile Socket tcpSocket;
    private volatile boolean running;
    private Thread udpThread, tcpThread;

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        running = true;
        mainHandler = new Handler(Looper.getMainLooper());
        // One worker thread sends every UDP and TCP command in the order they were queued; as a
        // daemon it does not keep the process alive.
        sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cmd-sender");
                t.setDaemon(true);
                return t;
            }
        });
        try {
            // Bound to any free local port; if creation fails the field stays null, the UDP loop
            // ends at once and UDP commands are dropped.
            udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            LogUtils.e(e);
        }
        udpThread = startThread("udp-receive", new Runnable() {
            @Override
            public void run() {
                udpLoop();
            }
        });
        tcpThread = startThread("tcp-receive", new Runnable() {
            @Override
            public void run() {
                tcpLoop();
            }
        });
    }

    private Thread startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (running && udpSocket != null) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udpSocket.receive(packet);
            } catch (IOException e) {
                continue; // closed on terminate: the loop condition ends it
            }
            // Copied because buf is reused by the next receive before the main thread handles this
            // packet.
            final byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            post(new Runnable() {
                @Override
                public void run() {
                    onUdpReceiveData(data);
                }
            });
        }
    }

    private void tcpLoop() {
        byte[] buf = new byte[4096];
        while (running) {
            if (ConfigureInfo.checkTcp) {
                Socket s = new Socket();
                // Published before connecting so onTerminate can close it during the 3-second
                // connect; writeTCPCmd skips it until isConnected is true.
                tcpSocket = s;
                try {
                    // Host and port are read on every attempt, so a changed setting takes effect
                    // on the next reconnect.
                    s.connect(new InetSocketAddress(ConfigureInfo.getHost(), ConfigureInfo.getTcpPort()), 3000);
                    InputStream in = s.getInputStream();
                    int n;
                    // Ends when the peer closes the stream (read gives -1) or running is cleared.
                    while (running && (n = in.read(buf)) > 0) {
                        final byte[] data = Arrays.copyOf(buf, n);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onTcpReceiveData(data);
                            }
                        });
                    }
                } catch (IOException ignored) {
                    // refused, reset or closed: reconnect below
                }
                tcpSocket = null;
                close(s);
            }
            try {
                // The pause between reconnect attempts, and the polling interval while checkTcp is
                // off; the interrupt from onTerminate ends the thread here.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void post(Runnable r) {
        // Nothing new is queued for the main thread once running is cleared.
        if (running) mainHandler.post(r);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        running = false;
        if (udpSocket != null) udpSocket.close();
        close(tcpSocket);
        if (tcpThread != null) tcpThread.interrupt();
        if (udpThread != null) udpThread.interrupt();
        // shutdownNow discards commands still queued; both write methods then return early on
        // isShutdown.
        sender.shutdownNow();
    }

    /** Makes the media folder on external storage and sets SAVE_PATH to it. */
    public void initMainSaveFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DroneMedia");
        dir.mkdirs();
        SAVE_PATH = dir.getAbsolutePath();
    }

    public void setAnalysisListener(AnalysisListener l) {
        analysisListener = l;
    }

    public void writeUDPCmd(final byte[] data) {
        if (sender.isShutdown() || udpSocket == null) return;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The host name is resolved on the sender thread for each packet, so a changed
                    // host applies to the next command.
                    InetAddress host = InetAddress.getByName(ConfigureInfo.getHost());
                    udpSocket.send(new DatagramPacket(data, data.length, host, ConfigureInfo.getUdpPort()));
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    public void writeTCPCmd(final byte[] data) {
        if (sender.isShutdown()) return;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = tcpSocket;
                // A socket that is still connecting or already cleared gets nothing; the command
                // is not kept for later.
                if (s == null || !s.isConnected()) return; // not connected: dropped
                try {
                    s.getOutputStream().write(data);
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Called on the main thread with one copied datagram; empty here for subclasses to override.
     */
    public void onUdpReceiveData(byte[] bytes) {
    }

    /**
     * Called on the main thread with each chunk read from the stream, and chunks need not match
     * message boundaries.
     */
    public void onTcpReceiveData(byte[] bytes) {
    }
}
