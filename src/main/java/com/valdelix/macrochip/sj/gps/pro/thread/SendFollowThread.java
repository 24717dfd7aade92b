/*
 * Reports the phone's position. Once startLocation registers this object with LocationUtils, the
 * first location fix starts the thread. It then sends a 19-byte packet every 200 ms through
 * MyApplication's writeUDPCmd. Each packet carries the latest latitude, longitude, accuracy,
 * orientation and follow flag, written by the location callback and by setFollow. cancel
 * unregisters the listener and stops the loop.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.ws.maplibrary.location.LocationUtils;

/**
 * @description 上报坐标
 */
public class SendFollowThread extends Thread implements LocationListener {
    private LocationUtils locationUtils;
    /**
     * volatile because the location callback writes these while the sending loop reads them on
     * this thread.
     */
    private volatile double latitude;
    private volatile double longitude;
    private int orientation = 0;
    private boolean follow;
    private float accuracy = 100;
    private boolean starting = false;
    private boolean isRun = true;

    public SendFollowThread(Context context) {
        this.locationUtils = new LocationUtils(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // Degrees are scaled by 10^7 and truncated: 22.5 becomes 225000000 = 0x0D693A40, sent
            // high byte first as 0D 69 3A 40.
            int lati = (int) (latitude * 10000000);
            int longi = (int) (longitude * 10000000);
            byte[] data = new byte[19];
            data[0] = 0x5a;
            data[1] = 0x55;
            data[2] = 0x0f;
            data[3] = 0x01;
            data[4] = (byte) ((lati & 0xff000000) >> 24);
            data[5] = (byte) ((lati & 0xff0000) >> 16);
            data[6] = (byte) ((lati & 0xff00) >> 8);
            data[7] = (byte) ((lati & 0xff));
            data[8] = (byte) ((longi & 0xff000000) >> 24);
            data[9] = (byte) ((longi & 0xff0000) >> 16);
            data[10] = (byte) ((longi & 0xff00) >> 8);
            data[11] = (byte) ((longi & 0xff));
            // Accuracy in metres is truncated to a short and sent high byte first, as is
            // orientation below.
            short shortValue = (short) accuracy;
            data[12] = (byte) ((shortValue & 0xff00) >> 8);
            data[13] = (byte) (shortValue & 0xff);
            shortValue = (short) orientation;
            data[14] = (byte) ((shortValue & 0xff00) >> 8);
            data[15] = (byte) (shortValue & 0xff);
            if (follow) {
                data[16] = (byte) 0xff;
                data[17] = (byte) 0xff;
            } else {
                data[16] = 0;
                data[17] = 0;
            }
            // XOR checksum over bytes 2 to 17, leaving out the two header bytes.
            data[18] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9]
                    ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^ data[14] ^ data[15] ^ data[16] ^ data[17]);
            MyApplication.getInstance().writeUDPCmd(data);
            try {
                sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startLocation() {
        this.locationUtils.setLocationListener(this);
    }

    public void cancel() {
        this.locationUtils.removeLocationListener(this);
        isRun = false;
        // Interrupting wakes the 200 ms sleep so the loop exits promptly.
        this.interrupt();
    }

    public void setFollow(boolean value) {
        follow = value;
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        // The starting guard keeps start from running twice, which Thread rejects with
        // IllegalThreadStateException. It also means no packet is sent before the first fix
        // arrives.
        if (!starting) {
            start();
            starting = true;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
