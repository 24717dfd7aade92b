/*
 * Shows a map and, once the map reports it is ready, places a plane marker at the last location
 * stored in preferences, or shows a toast when no position is stored. One button switches between
 * two map types, and its view tag records which type is showing. The activity passes its lifecycle
 * and saved-state callbacks on to the map view.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;
import com.ws.maplibrary.CustomMapView;

public class SeekPlaneActivity extends BaseActivity {
    private CustomMapView customMv;
    private CustomButton mapTypeBtn;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_seek_plane);
        customMv = findViewById(R.id.custom_mv);
        mapTypeBtn = findViewById(R.id.map_type_btn);
        customMv.init(this);
        // The map-type click handler casts this tag to int, so it must be set before any tap; 0
        // matches the map type the screen starts with.
        mapTypeBtn.setTag(0);
        // Created before initListener registers the map-ready callback, which reads the stored
        // location through it.
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        initListener();
    }

    private void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customMv.setOnMapReadyListener(new CustomMapView.OnMapReadyListener() {
            @Override
            public void onMapReady() {
                double[] lastLocation = sharedPreferencesUtils.getPlaneLastLocation();
                // A zero in either coordinate counts as no stored position, so a stored pair such
                // as (0, 12.5) shows the toast instead of a marker.
                if (lastLocation[0] == 0 || lastLocation[1] == 0) {
                    showToast(R.string.no_plane_position);
                } else {
                    customMv.addPlaneMarker(lastLocation[0], lastLocation[1], 0);
                }
            }
        });
        mapTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag holds the current map type: 0 normal, 1 satellite
                if ((int) mapTypeBtn.getTag() == 1) {
                    customMv.setMapType(0);
                    mapTypeBtn.setTag(0);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_normal);
                } else {
                    customMv.setMapType(1);
                    mapTypeBtn.setTag(1);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_satellite);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle and saved-state callback here calls the superclass first and then
        // forwards the same event to the map view.
        customMv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customMv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customMv.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        customMv.onSaveInstanceState(outState);
    }
}
