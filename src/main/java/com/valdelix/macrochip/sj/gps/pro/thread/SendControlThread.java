/*
 * Until cancel is called, builds a 12-byte control packet every 20 ms from its flag and rotate
 * fields and sends it through MyApplication's writeUDPCmd. The setters change what the next packet
 * carries.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

public class SendControlThread extends Thread {
    private int stopValue = 0;
    private int toFlyValue = 0;
    private int toLandValue = 0;
    private int goHome = 0;
    private int rotate = 64;
    private boolean isRun = true;

    @Override
    public void run() {
        while (isRun) {
            byte[] data = new byte[12];
            data[0] = 0x5a;
            data[1] = 0x55;
            data[2] = 0x08;
            data[3] = 0x02;
            // The flags share byte 4: toFlyValue in bit 0, toLandValue in bit 1, goHome in bit 2
            // and stopValue in bit 7, so each setter expects 0 or 1; a larger value would spill
            // into neighbouring bits.
            data[4] |= toFlyValue;
            data[4] |= (toLandValue << 1);
            data[4] |= (goHome << 2);
            data[4] |= (stopValue << 7);
            data[5] = 127;
            data[6] = 127;
            data[7] = (byte) 128;
            // The default rotate of 64 gives 128, sent as byte 0x80; the cast keeps only the low 8
            // bits.
            data[8] = (byte) (rotate * 2);
            data[9] = 0x20;
            data[10] = 0x20;
            // XOR checksum over bytes 2 to 10, leaving out the two header bytes.
            data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
            MyApplication.getInstance().writeUDPCmd(data);
            try {
                sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        isRun = false;
        // The interrupt wakes the loop from its sleep so it sees isRun false without waiting out
        // the 20 ms.
        this.interrupt();
    }

    public boolean getRun() {
        return isRun;
    }

    public void setStopValue(int value) {
        this.stopValue = value;
    }

    public void setToFlyValue(int value) {
        this.toFlyValue = value;
    }

    public void setToLandValue(int value) {
        this.toLandValue = value;
    }

    public void setGoHome(int value) {
        this.goHome = value;
    }

    public void setRotate(int value) {
        this.rotate = value;
    }
}
