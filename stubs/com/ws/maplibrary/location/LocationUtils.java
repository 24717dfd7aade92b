// Replacement for a map view library's location helper: GPS updates through LocationManager.
package com.ws.maplibrary.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

/**
 * Delivers GPS updates to a listener on the main looper; failed requests are logged, not thrown.
 */
public class LocationUtils {
    private final LocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(LocationListener listener) {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e("LocationUtils", "no GPS updates", e);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
