// Stand-in for Google Maps' MapView (Google Play services), which needs the Play services app. It
// draws no map: a tap reports the LatLng under it, worked out from the camera's target and zoom
// (Web Mercator, 256 px tiles), and a shown marker's info window is a text view with its title.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout implements Marker.InfoWindowHost {
    private final GoogleMap map = new GoogleMap(this);
    private final TextView infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(0xFFFFFFFF);
        infoWindow.setTextColor(0xFF000000);
        infoWindow.setPadding(16, 16, 16, 16);
        infoWindow.setVisibility(View.GONE);
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        infoWindow.setText(marker.getTitle());
        infoWindow.setVisibility(View.VISIBLE);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.onInfoWindowClickListener != null) {
                    map.onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
    }

    void hideInfoWindow() {
        infoWindow.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    /**
     * The LatLng at a point of this view; the camera's target is at its centre.
     */
    LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double worldX = (camera.target.longitude + 180) / 360 * worldSize + (x - getWidth() / 2f);
        double worldY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize + (y - getHeight() / 2f);
        double longitude = worldX / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
