// Replacement for a map view library: no tiles are drawn; waypoints, the plane, the take-off marker and
// the phone's GPS circle are drawn on a plain equirectangular view (1 px = 1 m) centred on the plane.
package com.ws.maplibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

public class CustomMapView extends View {
    public static int CIRCLE_RADIUS = 100;
    public static boolean showCircle;
    private static final double M_PER_DEG = 111320;
    private static final int MAX_MARKERS = 16;

    public interface OnMapReadyListener { void onMapReady(); }

    public interface OnMapClickListener { void onMapClick(LngLat lngLat); }

    private final List<LngLat> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LngLat plane, takeOff;
    private float planeAngle;
    private int mapType;
    private boolean init, ready;
    private Location myLocation;
    private LocationUtils locationUtils;
    private OnMapReadyListener readyListener;
    private OnMapClickListener clickListener;
    private float downX, downY;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            invalidate();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        locationUtils = new LocationUtils(context);
        try {
            myLocation = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Log.e("CustomMapView", "no last location", e);
        }
        init = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (readyListener != null) readyListener.onMapReady();
            }
        });
    }

    public boolean isInit() {
        return init;
    }

    public void setOnMapReadyListener(OnMapReadyListener l) {
        readyListener = l;
        if (ready) l.onMapReady();
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void addMarker(LngLat lngLat) {
        if (markers.size() < MAX_MARKERS) markers.add(lngLat);
        invalidate();
    }

    public void cleanLastMarker() {
        if (!markers.isEmpty()) markers.remove(markers.size() - 1);
        invalidate();
    }

    public void cleanAllMarker() {
        markers.clear();
        invalidate();
    }

    public List<LngLat> getAllLngLat() {
        return new ArrayList<>(markers);
    }

    // 0 normal, 1 satellite
    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public void movePlane(double lon, double lat, float angle) {
        plane = new LngLat(lon, lat);
        planeAngle = angle;
        invalidate();
    }

    public void addPlaneMarker(double lon, double lat, float angle) {
        movePlane(lon, lat, angle);
    }

    public void showPlaneToFlyMarker(LngLat lngLat) {
        takeOff = lngLat;
        invalidate();
    }

    public boolean isShowPlaneToFlyMarker() {
        return takeOff != null;
    }

    public void cleanPlaneToFlyMarker() {
        takeOff = null;
        invalidate();
    }

    // the route has ended: its waypoints go
    public void finishFlying() {
        cleanAllMarker();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void onResume() {
        if (init) locationUtils.setLocationListener(locationListener);
    }

    public void onPause() {
        if (init) locationUtils.removeLocationListener(locationListener);
    }

    public void onDestroy() {
        onPause();
    }

    public void onSaveInstanceState(Bundle out) {
        out.putInt("map_type", mapType);
    }

    private LngLat centre() {
        if (plane != null) return plane;
        if (myLocation != null) return myLngLat();
        return markers.isEmpty() ? new LngLat(0, 0) : markers.get(0);
    }

    // metres per degree of longitude at the centre's latitude
    private static double lonScale(LngLat c) {
        return M_PER_DEG * Math.cos(Math.toRadians(c.getLatitude()));
    }

    private LngLat myLngLat() {
        return new LngLat(myLocation.getLongitude(), myLocation.getLatitude());
    }

    private float[] toScreen(LngLat c, LngLat p) {
        return new float[]{(float) (getWidth() / 2.0 + (p.getLongitude() - c.getLongitude()) * lonScale(c)),
                (float) (getHeight() / 2.0 - (p.getLatitude() - c.getLatitude()) * M_PER_DEG)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && clickListener != null
                && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            LngLat c = centre();
            clickListener.onMapClick(new LngLat(c.getLongitude() + (e.getX() - getWidth() / 2.0) / lonScale(c),
                    c.getLatitude() - (e.getY() - getHeight() / 2.0) / M_PER_DEG));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mapType == 1 ? 0xff2f4f2f : 0xfff3ecdc);
        LngLat c = centre();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        if (showCircle && myLocation != null) {
            float[] p = toScreen(c, myLngLat());
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[0], p[1], CIRCLE_RADIUS, paint);
        }
        paint.setColor(Color.RED);
        for (int i = 1; i < markers.size(); i++) {
            float[] a = toScreen(c, markers.get(i - 1)), b = toScreen(c, markers.get(i));
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < markers.size(); i++) {
            float[] p = toScreen(c, markers.get(i));
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], 16, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), p[0], p[1] + 8, paint);
        }
        if (takeOff != null) {
            float[] p = toScreen(c, takeOff);
            paint.setColor(Color.YELLOW);
            canvas.drawRect(p[0] - 16, p[1] - 16, p[0] + 16, p[1] + 16, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText("H", p[0], p[1] + 8, paint);
        }
        if (plane != null) {
            float[] p = toScreen(c, plane);
            Path triangle = new Path();
            triangle.moveTo(0, -24);
            triangle.lineTo(16, 16);
            triangle.lineTo(-16, 16);
            triangle.close();
            canvas.save();
            canvas.translate(p[0], p[1]);
            canvas.rotate(planeAngle);
            paint.setColor(Color.MAGENTA);
            canvas.drawPath(triangle, paint);
            canvas.restore();
        }
    }
}
