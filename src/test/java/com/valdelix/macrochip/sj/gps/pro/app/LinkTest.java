package com.valdelix.macrochip.sj.gps.pro.app;

import com.valdelix.macrochip.sj.gps.pro.AircraftTest;

import org.junit.Test;

import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;

public class LinkTest extends AircraftTest {
    @Test
    public void commandsReachTheAircraft() throws Exception {
        byte[] cmd = {0x5a, 0x55, 0x02, 0x0b, 0x01, 0x08};
        MyApplication.getInstance().writeUDPCmd(cmd);
        assertArrayEquals(cmd, receiveUdp(d -> true));
        sendTcp(); // accepts the app's connection
        MyApplication.getInstance().writeTCPCmd(cmd);
        InputStream in = tcp.getInputStream();
        byte[] got = new byte[6];
        for (int n = 0; n < 6; ) n += in.read(got, n, 6 - n);
        assertArrayEquals(cmd, got);
    }
}
