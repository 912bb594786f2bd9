// Stand-in for Google Maps' Marker (Google Play services): showInfoWindow hands the marker to whoever
// shows info windows (the MapView).
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private final InfoWindowHost host;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.host = host;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }
}
